// Stand-in for Minecraft's chat Component: a text with a style, followed by its siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The component's own text, without its siblings. */
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder text = new StringBuilder(getContents());
        getSiblings().forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }
}
