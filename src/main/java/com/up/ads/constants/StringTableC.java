package com.up.ads.constants;

/**
 * Getters are package-private and stateless. Each call decodes afresh with the key given beside
 * its array.
 */
class StringTableC {
    static String getString1() {
        return ConstantDecoder.decode(new int[]{97506570, 69229855, 90706588, 69401114, 46172194, 74091110, 11973300}, 88);
    }

    static String getString2() {
        return ConstantDecoder.decode(new int[]{63218760, 6779855, 25704460, 28221121, 62947805, 14911116, 46412202, 6399981,
                48511095, 78944472, 17354404, 28554456, 87935575, 86334420, 16469999, 45905550}, 510);
    }

    static String getString3() {
        return ConstantDecoder.decode(new int[]{77315475, 48933285, 68348952}, 422);
    }

    static String getString4() {
        return ConstantDecoder.decode(new int[]{29669855, 708760, 82473312}, 394);
    }

    static String getString5() {
        return ConstantDecoder.decode(new int[]{12601095, 39232190, 51131105, 25001110, 58587805, 49661116, 5497679, 74188864,
                88647756, 29365475, 4608816, 82861098}, 523);
    }

    static String getString6() {
        return ConstantDecoder.decode(new int[]{13093285, 47905475, 55383291, 687770, 49381100, 84226684, 8654444, 22535525,
                26498800, 75386570, 11394420, 79458800}, 258);
    }

    static String getString7() {
        return ConstantDecoder.decode(new int[]{91177665, 25917665, 70697700, 71901101, 49075590, 59098840, 43746594, 88344404,
                23309855, 37482210, 22085500}, 502);
    }

    static String getString8() {
        return ConstantDecoder.decode(new int[]{86509873, 646600, 87559855, 73694388, 59137784, 59458896, 26119855, 48879963,
                45291101, 61714484}, 62);
    }

    static String getString9() {
        return ConstantDecoder.decode(new int[]{88544460, 67302232, 4667798, 77641105, 34537770, 34725515}, 369);
    }

    static String getString10() {
        // The small entry 4416 is still read by its last four digits like the rest.
        return ConstantDecoder.decode(new int[]{57326570, 62883285, 4416, 71916666, 88952230, 43283348, 82426660, 48063291,
                34162218, 79358808}, 536);
    }
}
