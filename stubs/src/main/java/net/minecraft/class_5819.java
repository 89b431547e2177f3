// Stand-in for Minecraft 1.21.1's net.minecraft.class_5819 (Random), written from the mod's calls.
package net.minecraft;

/** A source of random numbers. */
public interface class_5819 {

    /** nextLong */
    long method_43055();

    /** create: a random seeded from the clock. */
    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return random::nextLong;
    }
}
