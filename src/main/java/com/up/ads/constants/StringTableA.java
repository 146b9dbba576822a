package com.up.ads.constants;

/**
 * Each getter builds its array and runs ConstantDecoder on every call. Nothing is cached, so
 * callers that need the value often should keep it.
 */
class StringTableA {
    static String getString1() {
        // Each array is paired with its own key, so an array and key must be changed together.
        return ConstantDecoder.decode(new int[]{54003285, 78592190, 40281103, 72976582, 64218840, 75241100}, 433);
    }

    static String getString2() {
        return ConstantDecoder.decode(new int[]{93413285, 68482190, 88866582, 25058816, 62982190, 31098840, 34842200}, 463);
    }

    static String getString3() {
        return ConstantDecoder.decode(new int[]{35645475, 17948760, 72056612, 11157686, 63283285, 55823294, 12373351, 66726726,
                80457707, 80574456, 13094380, 77125525, 77396600}, 25);
    }

    static String getString4() {
        return ConstantDecoder.decode(new int[]{22076570, 527665, 7233333, 47981115}, 530);
    }

    static String getString5() {
        return ConstantDecoder.decode(new int[]{34347679, 2005550, 92318800, 60868912, 92107777, 69013315, 37545500}, 570);
    }

    static String getString6() {
        return ConstantDecoder.decode(new int[]{34729855, 48352190, 35651118, 59227707, 42172228, 76419855, 18188792, 82923333,
                16749900, 78304404}, 337);
    }

    static String getString7() {
        return ConstantDecoder.decode(new int[]{96993285, 17245475, 68878944, 1349909, 86425570, 39641095, 55317770, 89424388,
                74094436, 40196606}, 48);
    }

    static String getString8() {
        return ConstantDecoder.decode(new int[]{5928760, 9948760, 67001111, 22322228, 15374420, 53218808, 14141110, 79637812,
                35523291, 36464464, 44146630, 42685555, 74417770}, 19);
    }

    static String getString9() {
        return ConstantDecoder.decode(new int[]{66923285, 69253285, 62237756, 14725485, 68953330, 72818824, 30706702, 60775485,
                58785515, 4842202}, 271);
    }

    static String getString10() {
        return ConstantDecoder.decode(new int[]{56684380, 97669855, 78608872, 59142222, 40561100, 63469909, 26697756}, 436);
    }
}
