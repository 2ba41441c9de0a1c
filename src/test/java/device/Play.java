/*
 * Runs a text script against a Device. It reads the file named by the play.file property, launches
 * the app (offline if the first line is "network off"), then turns each line's first word into a
 * Device action. After each line it prints any new toast and every activity the app started, so
 * the output shows what a player would see. Blank lines and lines starting with # are skipped, and
 * an unknown verb stops the run with an exception.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: `./play FILE` runs the app and plays each line of FILE (verbs in README). Not a
 * test: surefire's default patterns skip it.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK's API package takes the device's clock too, so a script's waits decide sdkPay's guard.
@Config(instrumentedPackages = "com.pribevia.sdk.core.api.")
public class Play {

    @Test
    public void play() throws Exception {
        Device.echoLog();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("play.file")), StandardCharsets.UTF_8);
        Device device = new Device();
        // Only the first line is checked here; that line is played again in the loop, where
        // turning off a network that is already off changes nothing.
        if (!lines.isEmpty() && lines.get(0).trim().equals("network off")) {
            // The script starts on a device without a network: the app starts offline.
            device.network(false);
        }
        device.launch();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // With a limit of 3, the verb and first argument are split off and the rest stays
            // whole. For example, "js login {\"a\": 1}" gives js, login and the JSON with its
            // space intact; rest is everything after the verb.
            String[] words = line.split("\\s+", 3);
            String rest = line.substring(words[0].length()).trim();
            switch (words[0]) {
                case "js":
                    device.js(words[1], words.length > 2 ? words[2] : "{}");
                    break;
                case "loading":
                    device.loading(words[1], words.length > 2 ? words[2] : null);
                    break;
                case "sdk":
                    // The words after the method name become the arguments; for example, "sdk pay
                    // 100 item" calls pay with "100" and "item", and no words give an empty array.
                    Object result = device.sdk(words[1], rest.substring(words[1].length()).trim().isEmpty()
                            ? new String[0] : rest.substring(words[1].length()).trim().split("\\s+"));
                    if (result != null) {
                        System.out.println("return " + result);
                    }
                    break;
                case "screen":
                    print(Device.top(), "");
                    break;
                case "type":
                    device.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "tap":
                    // tap takes all of rest, so a view text with spaces can be tapped by that
                    // text.
                    device.tap(rest);
                    break;
                case "back":
                    device.back();
                    break;
                case "wait":
                    device.waitSeconds(Double.parseDouble(words[1]));
                    break;
                case "home":
                    device.home();
                    break;
                case "return":
                    device.comeBack();
                    break;
                case "rotate":
                    device.rotate();
                    break;
                case "network":
                    device.network(words[1].equals("on"));
                    break;
                case "page":
                    // Words are bridge, method and then the method's arguments.
                    String[] pageWords = rest.split("\\s+");
                    if (pageWords[1].equals("paySuccess")) {
                        // The web pay page is a billing service's page: for a script it stays unpaid.
                        System.out.println("refused: paySuccess would report a paid payment, and a script cannot pay");
                        break;
                    }
                    device.page(pageWords[0], pageWords[1], Arrays.copyOfRange(pageWords, 2, pageWords.length));
                    break;
                case "server":
                    // A word of optional minus and digits becomes an Integer, so "-3" gives -3;
                    // anything else, including a value with spaces, which words[2] keeps whole,
                    // stays a String.
                    device.server.set(words[1], words[2].matches("-?\\d+") ? Integer.valueOf(words[2]) : words[2]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown verb: " + line);
            }
            CharSequence toast = device.newToast();
            if (toast != null) {
                System.out.println("toast " + toast);
            }
            // Prints and drains every start the application has queued since the last line.
            for (Intent started; (started = shadowOf(device.app).getNextStartedActivity()) != null; ) {
                System.out.println("start " + started);
            }
        }
    }

    private static void print(View view, String indent) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        String id = "";
        try {
            // Only positive ids are looked up; an id made in code has no resource entry, and the
            // lookup throws.
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException generatedId) {
            // An id made in code has no name.
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // One line per view, indented two spaces per level: the class's simple name, then "#" and
        // the id name when it has one, then the quoted text for a TextView.
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
