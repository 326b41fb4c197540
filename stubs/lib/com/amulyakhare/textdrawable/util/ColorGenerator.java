/*
 * Stand-in for the TextDrawable library's ColorGenerator: picks colours from a fixed list of
 * medium/dark material-like colours on which white text stays readable. The same key always maps
 * to the same colour.
 */
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[] {
            0xFFE53935, // red
            0xFFD81B60, // pink
            0xFF8E24AA, // purple
            0xFF5E35B1, // deep purple
            0xFF3949AB, // indigo
            0xFF1E88E5, // blue
            0xFF0277BD, // dark light-blue
            0xFF00838F, // dark cyan
            0xFF00897B, // teal
            0xFF388E3C, // green
            0xFFEF6C00, // dark orange
            0xFFF4511E, // deep orange
            0xFF6D4C41, // brown
            0xFF546E7A  // blue grey
    });

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        return colors[((hash % colors.length) + colors.length) % colors.length];
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
