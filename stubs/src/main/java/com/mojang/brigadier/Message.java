// Stand-in for Brigadier's com.mojang.brigadier.Message, written from the mod's calls.
package com.mojang.brigadier;

/** A message carried by a command exception. */
public interface Message {
    String getString();
}
