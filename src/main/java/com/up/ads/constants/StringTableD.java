package com.up.ads.constants;

/**
 * Arrays and keys are paired per getter. Reordering entries changes the decoded output order.
 */
class StringTableD {
    static String getString1() {
        return ConstantDecoder.decode(new int[]{7755495, 49704444, 6173327, 44926276, 6528824, 73921111, 99987777, 53855515,
                54757756, 13596606, 46659414, 41951097, 66927770, 22926600, 37492228, 45031111, 50518840, 34157700,
                73664184, 24254412, 15083327, 52744460}, 562);
    }

    static String getString2() {
        return ConstantDecoder.decode(new int[]{5385495, 45121111, 90142218, 41546276, 19648776, 56456660, 3379900, 59415570,
                43085555, 37544420, 73527700, 535230, 92968944, 20121101, 26183330, 36413300, 65302210, 22174440,
                87593309}, 451);
    }

    static String getString3() {
        return ConstantDecoder.decode(new int[]{57671099, 73908888, 86149981, 3169414, 43657714, 99672194, 56514396, 56091101,
                25792196, 93568888, 5166666, 15651107, 56228368, 81966642, 88115485, 37154464, 42884388, 78258880,
                71913291}, 288);
    }

    static String getString4() {
        return ConstantDecoder.decode(new int[]{30054388, 48134472, 8739945, 76612200, 20292216, 62332242, 12038760, 79202194,
                92213300, 29141115, 24685475, 28638920, 18615500, 10187749}, 9);
    }

    static String getString5() {
        return ConstantDecoder.decode(new int[]{23283285, 38539855, 28316654, 41053345, 87027721}, 389);
    }

    static String getString6() {
        return ConstantDecoder.decode(new int[]{74751095, 91803285, 17974460, 53893300, 58358856, 1784380, 37741118, 83507707,
                10365570}, 305);
    }

    static String getString7() {
        return ConstantDecoder.decode(new int[]{53176570, 77578760, 83234388, 83898792, 81953348}, 429);
    }

    static String getString8() {
        return ConstantDecoder.decode(new int[]{88125475, 86939855, 78548896, 34517749, 49816618}, 240);
    }

    static String getString9() {
        return ConstantDecoder.decode(new int[]{61268760, 58525475, 9346690, 84588928, 16688776, 4471095, 71145580, 76701111,
                96904428, 39107707, 97896660}, 357);
    }

    static String getString10() {
        return ConstantDecoder.decode(new int[]{30472190, 9473285, 17863333, 91812224, 9056606, 28402220, 69583285, 36554420,
                79292200}, 460);
    }
}
