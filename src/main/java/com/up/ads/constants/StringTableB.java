package com.up.ads.constants;

/**
 * As in the other tables, each getter rebuilds and decodes its array on every call.
 */
class StringTableB {
    static String getString1() {
        return ConstantDecoder.decode(new int[]{47308760, 29889702, 74993207, 8955435, 19042190, 20612144, 92284316, 70202166,
                72506504, 95452190, 37253234, 12219711, 38531095, 54041079, 25276450}, 301);
    }

    static String getString2() {
        return ConstantDecoder.decode(new int[]{79301104, 67156696, 21203348, 53611112, 80485575}, 395);
    }

    static String getString3() {
        return ConstantDecoder.decode(new int[]{96301104, 61883348, 67306696, 83087784}, 534);
    }

    static String getString4() {
        return ConstantDecoder.decode(new int[]{69065515, 44475505, 79913348}, 73);
    }

    static String getString5() {
        return ConstantDecoder.decode(new int[]{36825560, 53508888, 51438920, 848928}, 498);
    }

    static String getString6() {
        return ConstantDecoder.decode(new int[]{5069648, 52924444, 45045575, 87418928}, 465);
    }

    static String getString7() {
        return ConstantDecoder.decode(new int[]{90712194, 10426660, 59533345, 94373357, 98753303, 54594456}, 338);
    }

    static String getString8() {
        // A single-entry array yields a one-element result.
        return ConstantDecoder.decode(new int[]{60164260}, 503);
    }

    static String getString9() {
        return ConstantDecoder.decode(new int[]{54663348, 72642242, 23101112, 59401101}, 380);
    }

    static String getString10() {
        return ConstantDecoder.decode(new int[]{25338912, 48627700, 36052194, 35603348, 59197679}, 272);
    }
}
