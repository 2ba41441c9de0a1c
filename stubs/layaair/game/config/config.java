// Stand-in for the game engine's config: the engine's settings, network check on.
package layaair.game.config;

public class config {
    private static final config instance = new config();

    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return instance;
    }
}
