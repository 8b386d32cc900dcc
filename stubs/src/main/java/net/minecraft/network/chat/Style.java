// Stand-in for Minecraft's Style, written for this project: the colour text is shown in.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF);
    }

    public Integer getColor() {
        return color;
    }
}
