// Stand-in for Brigadier's com.mojang.brigadier.tree.RootCommandNode, written from the mod's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

/** The nameless root of a command tree; every source can use it. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) {
    }

    @Override
    public String toString() {
        return "<root>";
    }
}
