package themes;

import ru.almeto.credit.calculator.R;

/**
 * The themes the user can pick. The id is what AppSettings stores; each theme names its style,
 * its title and a colour swatch for the themes list.
 */
public enum AppTheme {
    BLUE(0, R.style.AppTheme_Blue, R.string.theme_blue, R.drawable.theme_swatch_blue),
    GREEN(1, R.style.AppTheme_Green, R.string.theme_green, R.drawable.theme_swatch_green),
    PURPLE(2, R.style.AppTheme_Purple, R.string.theme_purple, R.drawable.theme_swatch_purple),
    DARK(3, R.style.AppTheme_Dark, R.string.theme_dark, R.drawable.theme_swatch_dark);

    private final int id;
    private final int styleId;
    private final int nameId;
    private final int imgId;

    AppTheme(int id, int styleId, int nameId, int imgId) {
        this.id = id;
        this.styleId = styleId;
        this.nameId = nameId;
        this.imgId = imgId;
    }

    /**
     * An unknown id gives the first (default) theme.
     */
    public static AppTheme from(int id) {
        for (AppTheme theme : values()) {
            if (theme.id == id) return theme;
        }
        return BLUE;
    }

    public int getId() {
        return id;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getNameId() {
        return nameId;
    }

    public int getImgId() {
        return imgId;
    }
}
