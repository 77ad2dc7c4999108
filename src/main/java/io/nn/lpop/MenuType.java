package io.nn.lpop;

/**
 * The dashboard's sections, one for each left-menu entry; type is the section's number.
 */
public enum MenuType {
    /**
     * Each number is stored apart from the ordinal, so reordering the constants keeps getType()
     * unchanged.
     */
    HOME(0), LIVE_TV(1), SHOWS(2), MOVIES(3), SEARCH(4), SETTINGS(5), LOGOUT(6);

    private final int type;

    MenuType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
