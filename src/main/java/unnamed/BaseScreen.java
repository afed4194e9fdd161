package unnamed;

import javax.microedition.lcdui.Image;

/** Shared parts of the game screens: keys, settings, menus and the tutor bot.
 */
public abstract class BaseScreen implements Screen {
    public GameCanvas   canvas;
    public int          loadProgress;
    public Settings     settings;
    public KeyState     keys;

    public Menu         currentMenu;
    public Menu         optionsMenu;

    /**
     * The soft-key label drawn bottom right, or null for none.
     */
    public Image        menuImage;
    public Image        selectImage;
    public Image        doneImage;

    public Sprite       tutorbot;
    public Animation    tutorbotAnim;

    public void init() {
        settings        = canvas.settings;
        keys            = new KeyState(canvas.keyBits);
        try {
            selectImage = Image.createImage("/select.png");
            doneImage   = Image.createImage("/done.png");
            tutorbot    = new Sprite(Image.createImage("/tutorbot.png"), 16);

            BitmapFont normal   = new BitmapFont("/body.png", "/body.chw");
            BitmapFont selected = new BitmapFont("/selected.png", "/body.chw");
            Menu.setFonts(normal, selected, normal, selected);
        } catch (Exception e) {
        }
        tutorbotAnim    = new Animation();
        tutorbotAnim.configure(0, 3, 0x4000, 2);

        // HINTS follows settings.hints, which switches the game's hint pop-ups.
        optionsMenu     = new Menu("OPTIONS", 2);
        optionsMenu.addItem(new MenuItem("HINTS", settings.hints,
            new String[] { "OFF", "ON" }, MenuItem.CLAMP));
    }

    public void release() {
        Menu.reset();
    }

    /**
     * Reads the keys and runs the tutor bot's frames; call once a frame.
     */
    public void step(int dt) {
        keys.update(canvas.keyBits);
        tutorbotAnim.advance(dt);
    }

    /**
     * Takes the pause menu's results that the screen leaves; -98 is a moved option.
     */
    public void handleMenuResult(int result) {
        if (result == -98)
            settings.hints = optionsMenu.getItem(0).selected;
    }
} // BaseScreen
