// Stand-in for Minecraft's MutableComponent: a literal text that siblings and a style are added to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting color) {
        // Stores any format, even BOLD, as the colour; Minecraft applies BOLD and similar formats
        // as formats instead.
        return withStyle(style -> style.withColor(color));
    }

    @Override
    public String getContents() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }
}
