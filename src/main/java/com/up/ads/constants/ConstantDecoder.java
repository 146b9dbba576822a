package com.up.ads.constants;

/**
 * @Description: String 解密
 */
class ConstantDecoder {
    /**
     * Only the last four decimal digits of each entry count. The thousands digit picks the rule,
     * the last three digits are the payload.
     */
    static String decode(int[] numArr, int key) {
        // Null or empty input gives an empty string, not null.
        if (numArr == null || numArr.length == 0) {
            return "";
        }
        // One byte per entry, so the data has as many bytes as there are entries before the
        // charset decodes it.
        byte[] data = new byte[numArr.length];
        for (int j = 0; j < numArr.length; j++) {
            // A negative entry keeps its sign through %, so h and e can be negative.
            int num = numArr[j] % 10000;
            int h = num / 1000;
            int e = num % 1000;
            // A zero thousands digit means e minus key is the byte. Otherwise e is divided by the
            // digit, rounding toward zero. For example, 3291 gives h=3, e=291 and the byte 97.
            if (h == 0) {
                // The cast keeps the low 8 bits, so results outside -128..127 wrap.
                data[j] = (byte) (e - key);
            } else {
                // h is never zero in this branch, so the division cannot throw. A negative h flips
                // the sign.
                data[j] = (byte) (e / h);
            }
        }
        // The bytes are read with the platform default charset.
        return new String(data);
    }
}
