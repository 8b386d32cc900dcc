// Stand-in for Minecraft's Component, written for this project: a piece of text with its style.
package net.minecraft.network.chat;

public final class Component {
    private final String text;
    private Style style = Style.EMPTY;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
