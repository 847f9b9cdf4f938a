// Stand-in for the letter-avatar library's colour generator (not served): b is a palette of
// material colours; a(key) picks the same colour of it for the same key every time, a() any.
package com.a.a.a;

import java.util.Random;

public class a_2 {

    public static final a_2 b = new a_2(new int[]{
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7,
            0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFD4E157, 0xFFFFD54F,
            0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE});

    private final int[] colors;
    private final Random random = new Random();

    private a_2(int[] colors) {
        this.colors = colors;
    }

    public int a() {
        return colors[random.nextInt(colors.length)];
    }

    public int a(Object key) {
        return colors[Math.abs(key.hashCode() % colors.length)];
    }
}
