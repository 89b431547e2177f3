// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandExceptionType, written from the mod's calls.
package com.mojang.brigadier.exceptions;

/** Marker for the kinds of command exceptions. */
public interface CommandExceptionType {
}
