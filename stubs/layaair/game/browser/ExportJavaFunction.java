// Stand-in for the game engine's ExportJavaFunction: hands replies to the game's script side, which
// here means printing them and keeping them for the start and tests to read.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {

    /** Every reply so far, as "METHOD VALUE", oldest first. */
    public static final List<String> replies = new ArrayList<>();

    public static void CallBackToJS(Class<?> cls, String method, String value) {
        replies.add(method + " " + value);
        System.out.println("toJS " + method + " " + value);
    }
}
