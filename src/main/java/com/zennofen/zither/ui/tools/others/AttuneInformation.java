/*
 * Holds reference frequencies for 21 strings, indexed 0 to 20, and answers tuning lookups for a
 * chosen mode and temperament. Callers set stringNum, musicMode and rhythmMode. getNormalFreq then
 * picks one table pair through a two-level String switch, returns the entry for the string and
 * stores that table in currenUseFreqTable. getString50Minus, getString50Plus and
 * getCalculateStringNum read only that stored table, so they need an earlier getNormalFreq call
 * that matched; before that the table is empty and indexing it throws. getCurrentFreqArr makes the
 * same choice without storing it, and the four name lookups fill a value only for "调式D".
 */
package com.zennofen.zither.ui.tools.others;

/**
 * Every instance gets its own arrays, because the field initializers run per object. Modes and
 * temperaments are chosen by exact String equality against case labels, so callers must pass the
 * same literal text, such as "调式D" or "纯律". Any other text yields the method's fallback result: 0,
 * "Error", "error" or DPureLawFreq.
 */
public class AttuneInformation {

    /**
     * Index of the current string into the 21-entry tables and name arrays; index 0 is the highest
     * value in the D tables, 1192.00 for pure intervals. Nothing bounds it. Once a mode matches,
     * getNormalFreq, getSingName and getAbsolutePitch index arrays with it directly, so values
     * outside 0..20 throw ArrayIndexOutOfBoundsException.
     */
    private int stringNum;
    /**
     * Table chosen by the latest getNormalFreq call that matched. It holds a reference to one of
     * the table fields below, not a copy. It starts empty, so getString50Minus, getString50Plus
     * and getCalculateStringNum throw ArrayIndexOutOfBoundsException if they run before such a
     * call.
     */
    double[] currenUseFreqTable = new double[0];
    String[] stringNumArr = new String[21];
    /**
     * Null until setMusciMode is called. Every lookup method switches on it first, and a Java
     * switch on a null String throws NullPointerException.
     */
    private String musicMode;
    /**
     * Mode names spelled exactly as the case labels in getNormalFreq and getCurrentFreqArr.
     * Passing one of them to setMusciMode selects a table pair in those two methods.
     */
    String[] musicModeArr = new String[]{
            "调式D", "调式G", "调式A", "调式C", "调式F", "降B", "黔中赋", "抒情幻想曲", "幻想曲", "溟山", "喀什早春、葡萄架", "箜篌引", "情景三章", "剑令", "林泉", "樱花", "木卡姆散曲与舞曲", "黄陵随想","倚秋", "莲花谣", "长相思", "枫桥夜泊", "戏韵", "云岭音画", "西部主题随想曲", "华丽序曲", "华丽", "婵歌"
    };
    /**
     * Null until setRhythmMode is called. The inner switches of getNormalFreq and
     * getCurrentFreqArr, and the "调式A" branch of getSingName and getAbsolutePitch, throw
     * NullPointerException if it is still null when reached.
     */
    private String rhythmMode;
    /**
     * "纯律" selects the mode's *PureLawFreq table and "十二平均律" selects its
     * *TwelveToneEqualTemperamentFreq table.
     */
    String[] rhythmModeArr = new String[]{
            "纯律", "十二平均律"
    };

    /**
     * Only stored and returned through its accessors. None of the frequency or name lookups read
     * it, so it never changes which table they use.
     */
    private boolean isAcTunerMiniModul = false;

    /**
     * Eight rows of three values, reached only through getDPureLawFreqMini and its setter;
     * getNormalFreq never consults it. The first column halves every two rows: 1056.00, 528.00,
     * 264.00, 132.00 in rows 0, 2, 4, 6, and 792.00, 396.00, 198.00, 99.00 in rows 1, 3, 5, 7.
     */
    double[][] DPureLawFreqMini = new double[][]{
            {1056.00, 1112.00, 1192.00},
            {792.00, 834.00, 880.00},
            {528.00, 556.00, 625.50},
            {396.00, 417.00, 440.00},
            {264.00, 278.00, 298.00},
            {198.00, 208.50, 220.00},
            {132.00, 139.00, 149.00},
            {99.00,  104.25, 110.00}
    };

    /**
     * Pure-interval table for "调式D", from string 0 (1192.00) down to string 20 (74.50). Every
     * fifth entry halves: 1192.00, 596.00, 298.00, 149.00, 74.50 at indexes 0, 5, 10, 15, 20, so
     * five strings span each octave. getCalculateStringNum depends on this high-to-low order.
     */
    double[] DPureLawFreq = new double[]{
            1192.00, 992.00, 880.00, 744.00, 660.00, 596.00, 496.00, 440.00, 372.00, 330.00, 298.00, 248.00, 220.00, 186.00, 165.00, 149.00, 124.00, 110.00, 93.00, 82.50, 74.50
    };
    /**
     * Equal-temperament partner of DPureLawFreq, with the same meaning per index. Index 7 agrees
     * at 440.000; other entries drift slightly, for example index 3 is 740.227 against 744.00
     * pure. Both D tables line up with DsingName and DabsolutePitch by index.
     */
    double[] DTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 880.375, 740.227, 659.421, 587.437, 493.880, 440.000, 369.990, 329.630, 293.660, 246.937, 219.981, 184.962, 164.800, 146.800, 123.417, 109.944, 92.4422, 82.3509, 73.3612
    };
    /**
     * Pure table for "婵歌". It differs from DPureLawFreq at entries such as index 3 (792.00 instead
     * of 744.00) and index 12 (234.67 instead of 220.00).
     */
    double[] ChanGePureLawFreq = new double[]{
            1192.00, 992.00, 880.00, 792.00, 660.00, 596.00, 496.00, 440.00, 396.00, 352.00, 298.00, 264.00, 234.67, 198.00, 176.00, 149.00, 132.00, 110.00, 99.00, 88.00, 74.50
    };
    /**
     * Chosen by getNormalFreq and getCurrentFreqArr when the mode is "婵歌" and the temperament is
     * "十二平均律".
     */
    double[] ChanGewelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 880.380, 784.270, 659.420, 587.440, 493.880, 440.000, 392.000, 349.230, 293.660, 261.630, 233.070, 195.067, 174.575, 146.800, 130.800, 109.944, 97.9425, 87.2508, 73.3612
    };
    /**
     * Pure table for "调式G". Against DPureLawFreq, indexes 3, 8, 13 and 18 are raised to 792.00,
     * 396.00, 198.00, 99.00 from 744.00, 372.00, 186.00, 93.00, one string in each octave.
     */
    double[] GPureLawFreq = new double[]{
            1192.00, 992.00, 880.00, 792.00, 660.00, 596.00, 496.00, 440.00, 396.00, 330.00, 298.00, 248.00, 220.00, 198.00, 165.00, 149.00, 124.00, 110.00, 99.00, 82.50, 74.50
    };
    double[] GTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 880.375, 784.270, 659.421, 587.437, 493.880, 440.000, 392.000, 329.630, 293.660, 246.937, 219.981, 195.967, 164.800, 146.800, 123.417, 109.944, 97.9425, 82.3509, 73.3612
    };
    /**
     * Pure table for "调式C". Against GPureLawFreq, it changes indexes 1, 6, 11, 16 to 1056.00,
     * 528.00, 264.00, 132.00 and leaves the other entries as they are.
     */
    double[] CPureLawFreq = new double[]{
            1192.00, 1056.00, 880.00, 792.00, 660.00, 596.00, 528.00, 440.00, 396.00, 330.00, 298.00, 264.00, 220.00, 198.00, 165.00, 149.00, 132.00, 110.00, 99.00, 82.50, 74.50
    };
    double[] CTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 1047.10, 880.375, 784.270, 659.421, 587.437, 523.310, 440.000, 392.000, 329.630, 293.660, 261.630, 219.981, 195.967, 164.800, 146.800, 130.800, 109.944, 97.9425, 82.3509, 73.3612
    };
    /**
     * Pure table for "调式F". Against CPureLawFreq, it changes indexes 4, 9, 14, 19 to 704.00,
     * 352.00, 176.00, 88.00.
     */
    double[] FPureLawFreq = new double[]{
            1192.00, 1056.00, 880.00, 792.00, 704.00, 596.00, 528.00, 440.00, 396.00, 352.00, 298.00, 264.00, 220.00, 198.00, 176.00, 149.00, 132.00, 110.00, 99.00, 88.00, 74.50
    };
    double[] FTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 1047.10, 880.375, 784.270, 698.657, 587.437, 523.310, 440.000, 392.000, 349.230, 293.660, 261.630, 219.981, 195.927, 174.575, 146.800, 130.800, 109.944, 97.9425, 87.2508, 73.3612
    };
    /**
     * Pure table for "调式A". Its top entry is 1112.00 rather than 1192.00. Indexes 5, 10, 15, 20
     * hold 556.00, 278.00, 139.00, 69.50, each half of the entry five places before it.
     */
    double[] APureLawFreq = new double[]{
            1112.00, 992.00, 880.00, 744.00, 660.00, 556.00, 496.00, 440.00, 372.00, 330.00, 278.00, 248.00, 220.00, 186.00, 165.00, 139.00, 124.00, 110.00, 93.00, 82.50, 69.50
    };
    double[] ATwelveToneEqualTemperamentFreq = new double[]{
            1109.40, 988.256, 880.375, 740.227, 659.421, 554.447, 493.880, 440.000, 369.990, 329.630, 277.810, 246.937, 219.981, 184.962, 164.800, 138.600, 123.417, 109.944, 92.4422, 82.3509, 69.2413
    };
    /**
     * Holds the same 21 values as FPureLawFreq, so "降B" with "纯律" gives the same frequencies and
     * the same string scan as "调式F" with "纯律".
     */
    double[] bBPureLawFreq = new double[]{
            1192.00, 1056.00, 880.00, 792.00, 704.00, 596.00, 528.00, 440.00, 396.00, 352.00, 298.00, 264.00, 220.00, 198.00, 176.00, 149.00, 132.00, 110.00, 99.00, 88.00, 74.50
    };

    double[] bBTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 1047.10, 880.375, 784.270, 698.657, 587.437, 523.310, 440.000, 392.000, 349.230, 293.660, 261.630, 219.981, 195.967, 174.575, 146.800, 130.800, 109.944, 97.9425, 87.2508, 73.3612
    };
    /**
     * Pure table for "黔中赋". Index 0 is 1056.00, so any reading at or above 1056.00 maps to string
     * 0 in getCalculateStringNum.
     */
    double[] QZFPureLawFreq = new double[]{
            1056.00, 992.00, 880.00, 744.00, 704.00, 596.00, 496.00, 440.00, 372.00, 330.00, 298.00, 248.00, 220.00, 186.00, 176.00, 149.00, 124.00, 110.00, 93.00, 82.50, 74.50
    };
    double[] QZFTwelveToneEqualTemperamentFreq = new double[]{
            1047.10, 988.256, 880.375, 740.227, 698.657, 587.437, 493.880, 440.000, 369.990, 329.630, 293.660, 246.937, 219.981, 184.962, 174.575, 146.800, 123.417, 109.944, 92.4422, 82.3509, 73.3612
    };

    /**
     * Matches DPureLawFreq except at index 5, which holds 556.00 instead of 596.00.
     */
    double[] SQHXQPureLawFreq = new double[]{
            1192.00, 992.00, 880.00, 744.00, 660.00, 556.00, 496.00, 440.00, 372.00, 330.00, 298.00, 248.00, 220.00, 186.00, 165.00, 149.00, 124.00, 110.00, 93.00, 82.50, 74.50
    };
    double[] SQHXQTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 880.375, 740.227, 659.421, 554.447, 493.880, 440.000, 369.990, 329.630, 293.660, 246.937, 219.981, 184.962, 164.800, 146.800, 123.417, 109.944, 92.4422, 82.3509, 73.3612
    };

    /**
     * Pure table for "幻想曲". The entries 938.66, 469.33, 234.67 and 117.33 at indexes 1, 6, 11, 16
     * halve one another to two decimals.
     */
    double[] HXQPureLawFreq = new double[]{
            1192.00, 938.66, 880.00, 744.00, 704.00, 596.00, 469.33, 440.00, 372.00, 352.00, 298.00, 234.67, 220.00, 186.00, 176.00, 149.00, 117.33, 110.00, 93.00, 88.00, 74.50
    };
    double[] HXQTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 932.757, 880.375, 740.227, 698.657, 587.437, 466.160, 440.000, 369.990, 349.230, 293.660, 233.070, 219.981, 184.962, 174.575, 146.800, 116.486, 109.944, 92.4422, 87.2508, 73.3612
    };

    double[] MSPureLawFreq = new double[]{
            1251.00, 992.00, 880.00, 744.00, 704.00, 596.00, 496.00, 469.33, 372.00, 352.00, 298.00, 248.00, 234.67, 186.00, 176.00, 149.00, 124.00, 117.33, 93.00, 88.00, 62.00
    };
    double[] MSTwelveToneEqualTemperamentFreq = new double[]{
            1245.35, 988.256, 880.375, 740.227, 698.657, 587.437, 493.880, 466.160, 369.990, 349.230, 293.660, 246.937, 233.070, 184.962, 174.575, 146.800, 123.417, 116.486, 92.4422, 87.2508, 61.7085
    };


    /**
     * Pure table for "喀什早春、葡萄架". Indexes 0, 5, 10, 15, 20 hold 1251.00, 625.50, 312.75, 156.375,
     * 78.1875, each exactly half the one before. That halving is why these entries carry more
     * decimals than the rest.
     */
    double[] KSPTPureLawFreq = new double[]{
            1251.00, 992.00, 792.00, 744.00, 660.00, 625.50, 496.00, 396.00, 372.00, 330.00, 312.75, 248.00, 198.00, 186.00, 165.00, 156.375, 124.00, 99.00, 93.00, 82.50, 78.1875
    };
    double[] KSPTTwelveToneEqualTemperamentFreq = new double[]{
            1245.35, 988.256, 784.270, 740.227, 659.421, 622.389, 493.880, 392.000, 369.990, 329.630, 311.13, 246.937, 195.967, 184.962, 164.800, 155.610, 123.417, 97.9425, 92.4422, 82.3509, 77.7262
    };

    double[] KHYPureLawFreq = new double[]{
            1192.00, 1112.00, 880.00, 834.00, 660.00, 596.00, 556.00, 440.00, 417.00, 330.00, 298.00, 278.00, 220.00, 208.50, 165.00, 149.00, 139.00, 110.00, 104.25, 82.50, 74.50
    };
    double[] KHYTwelveToneEqualTemperamentFreq = new double[]{
            1175.41, 1109.40, 880.375, 830.934, 659.421, 587.437, 554.447, 440.000, 415.30, 329.630, 293.660, 277.81, 219.981, 207.627, 164.800, 146.800, 138.600, 109.944, 103.77, 82.3509, 73.3612
    };


    /**
     * Matches DPureLawFreq except at index 13 (198.00 instead of 186.00) and index 17 (104.25
     * instead of 110.00).
     */
    double[] QJSZPureLawFreq = new double[]{
            1192.00, 992.00, 880.00, 744.00, 660.00, 596.00, 496.00, 440.00, 372.00, 330.00, 298.00, 248.00, 220.00, 198.00, 165.00, 149.00, 124.00, 104.25, 93.00, 82.50, 74.50
    };
    double[] QJSZTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 880.375, 740.227, 659.421, 587.437, 493.880, 440.000, 369.990, 329.630, 293.660, 246.937, 219.981, 195.967, 164.800, 146.800, 123.417, 103.77, 92.4422, 82.3509, 73.3612
    };

    double[] JLPureLawFreq = new double[]{
            1056.00, 938.66, 834.00, 744.00, 660.00, 596.00, 496.00, 440.00, 372.00, 330.00, 298.00, 248.00, 220.00, 186.00, 165.00, 149.00, 124.00, 110.00, 93.00, 82.50, 74.50
    };
    double[] JLTwelveToneEqualTemperamentFreq = new double[]{
            1047.10, 932.757, 830.934, 740.227, 659.421, 587.437, 493.880, 440.000, 369.990, 329.630, 293.660, 246.937, 219.981, 184.962, 164.800, 146.800, 123.417, 109.944, 92.4422, 82.3509, 73.3612
    };


    double[] LQPureLawFreq = new double[]{
            1192.00, 938.66, 834.00, 704.00, 625.50, 528.00, 469.33, 417.00, 372.00, 312.75, 278.00, 234.67, 208.50, 176.00, 156.375, 132.00, 124.00, 110.00, 88.00, 69.50, 117.33
    };
    double[] LQTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 932.757, 830.934, 698.657, 622.389, 523.310, 466.160, 415.30, 369.990, 311.130, 277.81, 233.07, 207.627, 174.575, 155.610, 130.800, 123.417, 109.944, 87.2508, 69.2413, 116.486
    };

    /**
     * Pure table for "樱花". Indexes 5, 10, 15, 20 hold 528.00, 264.00, 132.00, 66.00 where
     * DPureLawFreq has 596.00, 298.00, 149.00, 74.50.
     */
    double[] YHPureLawFreq = new double[]{
            1192.00, 992.00, 880.00, 744.00, 660.00, 528.00, 496.00, 440.00, 372.00, 330.00, 264.00, 248.00, 220.00, 186.00, 165.00, 132.00, 124.00, 110.00, 93.00, 82.50, 66.00
    };
    double[] YHTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 880.375, 740.227, 659.421, 523.310, 493.880, 440.000, 369.990, 329.630, 261.630, 246.937, 219.981, 184.962, 164.8, 130.8, 123.417, 109.944, 92.4422, 82.3509, 65.4
    };

    /**
     * Equals FPureLawFreq except at indexes 3, 8, 13, 18, which take the D values 744.00, 372.00,
     * 186.00, 93.00 instead of 792.00, 396.00, 198.00, 99.00.
     */
    double[] MKMPureLawFreq = new double[]{
            1192.00, 1056.00, 880.00, 744.00, 704.00, 596.00, 528.00, 440.00, 372.00, 352.00, 298.00, 264.00, 220.00, 186.00, 176.00, 149.00, 132.00, 110.00, 93.00, 88.00, 74.50
    };
    double[] MKMTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 1047.10, 880.375, 740.227, 698.657, 587.437, 523.310, 440.000, 369.990, 349.230, 293.660, 261.630, 219.981, 184.962, 174.575, 146.800, 130.800, 109.944, 92.4422, 87.2508, 73.3612
    };

    double[] XYSXPureLawFreq = new double[]{
            1056.00, 992.00, 880.00, 744.00, 704.00, 596.00, 528.00, 469.33, 372.00, 352.00, 330.00, 264.00, 234.67, 186.00, 176.00, 149.00, 132.00, 117.33, 93.00, 88.00, 74.50
    };
    double[] XYSXTwelveToneEqualTemperamentFreq = new double[]{
            1047.10, 988.256, 880.375, 740.227, 698.657, 587.437, 523.310, 466.160, 369.990, 349.230, 329.630, 261.630, 233.070, 184.962, 174.575, 146.800, 130.800, 116.486, 92.4422, 87.2508, 73.3612
    };

    double[] HLSXPureLawFreq = new double[]{
            1192.00, 992.00, 880.00, 744.00, 660.00, 596.00, 496.00, 440.00, 372.00, 330.00, 298.00, 248.00, 234.67, 186.00, 176.00, 149.00, 124.00, 117.33, 93.00, 88.00, 74.50
    };
    double[] HLSXTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 880.375, 740.227, 659.421, 587.437, 493.880, 440.000, 369.990, 329.630, 293.660, 246.937, 233.070, 184.962, 174.575, 146.800, 123.417, 116.486, 92.4422, 87.2508, 73.3612
    };

    /**
     * Equals CPureLawFreq except at index 1 (992.00 instead of 1056.00) and index 9 (352.00
     * instead of 330.00).
     */
    double[] YQPureLawFreq = new double[]{
            1192.00, 992.00, 880.00, 792.00, 660.00, 596.00, 528.00, 440.00, 396.00, 352.00, 298.00, 264.00, 220.00, 198.00, 165.00, 149.00, 132.00, 110.00, 99.00, 82.50, 74.50
    };
     double[] YQTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 880.375, 784.270, 659.421, 587.437, 523.310, 440.000, 392.000, 349.230, 293.660, 261.630, 219.981, 195.967, 164.800, 146.800, 130.800, 109.944, 97.9425, 82.3509, 73.3612
    };

    double[] LHYPureLawFreq = new double[]{
            1112.00, 938.66, 834.00, 744.00, 625.50, 556.00, 496.00, 417.00, 372.00, 330.00, 278.00, 248.00, 220.00, 186.00, 165.00, 149.00, 124.00, 110.00, 99.00, 82.50, 74.50
    };
    double[] LHYTwelveToneEqualTemperamentFreq = new double[]{
            1109.40, 932.757, 830.934, 740.227, 622.389, 554.447, 493.880, 415.30, 369.990, 329.630, 277.810, 246.937, 219.981, 184.962, 164.8, 146.8, 123.417, 109.944, 97.9425, 82.3509, 73.3612
    };

    double[] CXSPureLawFreq = new double[]{
            1192.00, 1056.00, 938.66, 792.00, 704.00, 596.00, 528.00, 440.00, 396.00, 352.00, 298.00, 264.00, 234.67, 198.00, 176.00, 149.00, 132.00, 110.00, 99.00, 88.00, 74.50
    };
    double[] CXSTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 1047.10, 932.757, 784.270, 698.657, 587.437, 523.310, 440.000, 392.000, 349.230, 293.660, 261.630, 233.070, 195.927, 174.575, 146.800, 130.800, 109.944, 97.9425, 87.2508, 73.3612
    };

    /**
     * Starts at 1056.00. It uses the same 312.75, 156.375, 78.1875 halving chain as
     * KSPTPureLawFreq at indexes 10, 15, 20.
     */
    double[] FQYBPureLawFreq = new double[]{
            1056.00, 880.00, 792.00, 704.00, 596.00, 556.00, 469.33, 417.00, 396.00, 352.00, 312.75, 264.00, 220.00, 208.50, 176.00, 156.375, 132.00, 110.00, 104.25, 88.00, 78.1875
    };
    double[] FQYBTwelveToneEqualTemperamentFreq = new double[]{
            1047.10, 880.375, 784.270, 698.657, 587.437, 554.447, 466.160, 415.30, 392.00, 349.230, 311.130, 261.630, 219.981, 207.62, 174.575, 155.610, 130.800, 109.944, 103.77, 87.2508, 77.7262
    };

    double[] XYPureLawFreq = new double[]{
            992.00, 938.66, 834.00, 744.00, 625.50, 556.00, 469.33, 440.00, 372.00, 330.00, 298.00, 264.00, 220.00, 198.00, 176.00, 156.375, 132.00, 117.33, 104.25, 93.00, 78.1875
    };
    double[] XYTwelveToneEqualTemperamentFreq = new double[]{
            988.256, 932.757, 830.934, 740.227, 622.389, 554.447, 466.160, 440.000, 369.990, 329.630, 293.660, 261.630, 219.981, 195.967, 174.575, 155.610, 130.800, 116.486, 103.77, 92.4422, 77.7262
    };

    double[] YLYHPureLawFreq = new double[]{
            1192.00, 992.00, 938.66, 792.00, 704.00, 596.00, 496.00, 469.33, 396.00, 330.00, 298.00, 248.00, 234.67, 198.00, 176.00, 149.00, 124.00, 117.33, 99.00, 88.00, 74.50
    };
    double[] YLYHTwelveToneEqualTemperamentFreq = new double[]{
            1175.410, 988.256, 932.757, 784.270, 698.657, 587.437, 493.880, 466.160, 392.000, 329.630, 293.660, 246.937, 233.070, 195.967, 174.575, 146.800, 123.417, 116.486, 97.9425, 82.3509, 73.3612
    };

    /**
     * Pure table for "西部主题随想曲", running from 992.00 down to 88.00. A reading below 88.00 passes
     * every comparison in getCalculateStringNum and comes back as 0.
     */
    double[] XBZTSXQPureLawFreq = new double[]{
            992.00, 834.00, 792.00, 704.00, 660.00, 556.00, 528.00, 469.33, 440.00, 352.00, 278.00, 264.00, 234.67, 220.00, 186.00, 176.00, 165.00, 132.00, 110.00, 93.00, 88.00
    };
    double[] XBZTSXQTwelveToneEqualTemperamentFreq = new double[]{
            988.256, 830.934, 784.270, 698.657, 659.421, 554.447, 523.310, 466.160, 440.000, 349.230, 277.810, 261.630, 233.070, 219.981, 184.962, 174.575, 164.800, 130.800, 109.944, 92.4422, 87.2508
    };

    /**
     * Pure table for "华丽序曲". It differs from HLPureLawFreq only at indexes 2, 9 and 12: 704.00,
     * 352.00, 264.00 here against 744.00, 372.00, 278.00 there.
     */
    double[] HLXQPureLawFreq = new double[]{
            992.00, 880.00, 704.00, 660.00, 596.00, 556.00, 496.00, 440.00, 396.00, 352.00, 330.00, 298.00, 264.00, 248.00, 220.00, 198.00, 186.00, 165.00, 124.00, 110.00, 82.50
    };
    double[] HLXQTwelveToneEqualTemperamentFreq = new double[]{
            988.256, 880.375, 698.657, 659.421, 587.437, 554.447, 493.88, 440.000, 392.000, 349.230, 329.630, 293.660, 261.63, 246.937, 219.981, 195.967, 184.962, 164.800, 123.417, 109.944, 82.3509
    };

    /**
     * Pure table for "华丽". Octaves do not fall every five entries here: 880.00, 440.00, 220.00 and
     * 110.00 sit at indexes 1, 7, 14 and 19.
     */
    double[] HLPureLawFreq = new double[]{
            992.00, 880.00, 744.00, 660.00, 596.00, 556.00, 496.00, 440.00, 396.00, 372.00, 330.00, 298.00, 278.00, 248.00, 220.00, 198.00, 186.00, 165.00, 124.00, 110.00, 82.50
    };
    double[] HLTwelveToneEqualTemperamentFreq = new double[]{
            988.256, 880.375, 740.227, 659.421, 587.437, 554.447, 493.88, 440.000, 392.000, 369.990, 329.630, 293.660, 277.81, 246.937, 219.981, 195.967, 184.962, 164.800, 123.417, 109.944, 82.3509
    };

    /**
     * Note names lined up by index with the D tables, from "d3" at index 0 down to "D" at index
     * 20. Index 7 is "a1", the string set to 440.00 in both D tables. Read only under "调式D", by
     * getAbsolutePitch and getCalculateAbsolutePitch.
     */
    String DabsolutePitch[] = {
            "d3","b2","a2","#f2","e2","d2","b1","a1","#f1","e1","d1","b","a","#f","e","d","B","A","#F","E","D"
    };
    /**
     * Labels lined up the same way. "Do" falls at indexes 0, 5, 10, 15, 20, the entries that halve
     * in DPureLawFreq. Indexes 1-5 begin with 高音, 6-10 with 中音, 11-15 with 低音, and 16-20 with 倍低音.
     */
    String DsingName[] = {
            "倍高音Do","高音La","高音So","高音Mi","高音Re","高音Do","中音La","中音So","中音Mi","中音Re","中音Do","低音La","低音So","低音Mi","低音Re","低音Do","倍低音La","倍低音So","倍低音Mi","倍低音Re","倍低音Do"
    };

    public boolean isAcTunerMiniModul() {
        return isAcTunerMiniModul;
    }

    /**
     * Only stores the flag. It neither swaps tables nor resets currenUseFreqTable.
     */
    public void setAcTunerMiniModul(boolean acTunerMiniModul) {
        isAcTunerMiniModul = acTunerMiniModul;
    }

    /**
     * Returns the field itself, so writes into the returned rows change this object's table.
     */
    public double[][] getDPureLawFreqMini() {
        return DPureLawFreqMini;
    }

    /**
     * Keeps the caller's array reference as given, without a size check. Later edits to that array
     * show through getDPureLawFreqMini.
     */
    public void setDPureLawFreqMini(double[][] DPureLawFreqMini) {
        this.DPureLawFreqMini = DPureLawFreqMini;
    }

    /**
     * Midpoint between string num and string num+1 in the stored table: the current value plus
     * half the gap (gap/100*50), cast to int, which truncates toward zero. With DPureLawFreq and
     * num 0 it gives 1192 + (992 - 1192)/100*50 = 1092. It needs getNormalFreq first, and num must
     * be 0..19 so that num+1 is still a valid index.
     */
    public int getString50Minus(int num){
        return (int) (currenUseFreqTable[num] + (currenUseFreqTable[num+1] - currenUseFreqTable[num])/(double)100*50);
    }
    /**
     * Midpoint toward the previous index instead. With DPureLawFreq, num 1 gives 992 + (1192 -
     * 992)/100*50 = 1092, the same point as getString50Minus(0). With num 20 it gives 74.5 + 4.0 =
     * 78.5, truncated to 78. num 0 reads index -1 and throws, so num must be 1..20.
     */
    public int getString50Plus(int num){
        return (int) (currenUseFreqTable[num] + (currenUseFreqTable[num-1] - currenUseFreqTable[num])/(double)100*50);
    }
    /**
     * Stored without a range check; 0..20 is the usable range. The value takes effect only when a
     * lookup such as getNormalFreq next runs.
     */
    public void setStringNum(int stringNum) {
        this.stringNum = stringNum;
    }
    /**
     * Replaces the mode text only. currenUseFreqTable keeps the previous table until getNormalFreq
     * runs again, so in between the midpoint and string-scan helpers still use the old mode.
     */
    public void setMusciMode(String musciMode){
        this.musicMode = musciMode;
    }
    /**
     * As with the mode, the stored table is refreshed only by the next getNormalFreq call.
     */
    public void setRhythmMode(String rhythmMode){
        this.rhythmMode = rhythmMode;
    }

    public int getStringNum() {
        return stringNum;
    }
    /**
     * Returns the mode text exactly as set, or null before setMusciMode.
     */
    public String getMusciMode() {
        return musicMode;
    }
    public String getRhythmMode() {
        return rhythmMode;
    }

    /**
     * Looks up the label for stringNum in DsingName, but only when the mode is "调式D". Every other
     * matched label keeps the "Error" sentinel, and an unknown mode prints a message and also
     * returns "Error". The result is printed to standard output before it is returned. rhythmMode
     * is examined only in the "调式A" branch, where it affects nothing but that message.
     */
    public String getSingName(){
        String singName = "Error";
        // A null musicMode throws NullPointerException here, because a String switch calls
        // hashCode on its value.
        switch (musicMode){
            case "调式D" :
                // A stringNum outside 0..20 throws here, since nothing checks it earlier.
                singName = DsingName[stringNum];
                break;
            case "调式G" :
                break;
            case "调式A" :
                switch (rhythmMode){
                    case "十二平均律" :
                    case "纯律" :
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "调式C" :
                break;
            case "调式F" :
                break;
            case "调式E" :
                break;
            case "调式B" :
                break;
            default:
                System.out.println("=no this music mode=");
                break;
        }
        System.out.println("=singName=" + singName);
        return singName;
    }
    /**
     * Same selection as getSingName but reads DabsolutePitch. For "调式D" and stringNum 7 it returns
     * "a1" and prints "=getAbsolutePitch=a1"; other modes return "Error".
     */
    public String getAbsolutePitch(){
        String absolutePitch = "Error";
        switch (musicMode){
            case "调式D" :
                absolutePitch = DabsolutePitch[stringNum];
                break;
            case "调式G" :
                break;
            case "调式A" :
                switch (rhythmMode){
                    case "十二平均律" :
                    case "纯律" :
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "调式C" :
                break;
            case "调式F" :
                break;
            case "调式E" :
                break;
            case "调式B" :
                break;
            default:
                System.out.println("=no this music mode=");
                break;
        }
        System.out.println("=getAbsolutePitch=" + absolutePitch);
        return absolutePitch;
    }

    /**
     * The outer switch picks the mode's table pair, the inner switch picks pure or equal
     * temperament, and the entry at stringNum is returned. Example: "调式G" with "纯律" and stringNum
     * 3 returns 792.00 and makes GPureLawFreq the stored table. An unmatched mode or temperament
     * returns 0 and leaves currenUseFreqTable unchanged, so a result of 0 means nothing matched.
     */
    public double getNormalFreq(){
        // frequency of the current string for musicMode and rhythmMode; also remembers the table in use
        double freq = 0;
        switch (musicMode){
            case "调式D" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = DTwelveToneEqualTemperamentFreq[stringNum];
                        // getString50Minus, getString50Plus and getCalculateStringNum read this
                        // stored reference, so changing the assignment changes which table those
                        // helpers see. If stringNum is out of range, the line above throws first
                        // and the previous table stays stored.
                        currenUseFreqTable = DTwelveToneEqualTemperamentFreq;
                        break;
                    case "纯律" :
                        freq = DPureLawFreq[stringNum];
                        currenUseFreqTable = DPureLawFreq;
                        break;
                    // For an unknown temperament, only a message is printed: freq stays 0 and the
                    // previous table stays stored.
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "调式G" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = GTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = GTwelveToneEqualTemperamentFreq;
                        break;
                    case "纯律" :
                        freq = GPureLawFreq[stringNum];
                        currenUseFreqTable = GPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "调式A" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = ATwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = ATwelveToneEqualTemperamentFreq;
                        break;
                    case "纯律" :
                        freq = APureLawFreq[stringNum];
                        currenUseFreqTable = APureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "调式C" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = CTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = CTwelveToneEqualTemperamentFreq;
                        break;
                    case "纯律" :
                        freq = CPureLawFreq[stringNum];
                        currenUseFreqTable = CPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "调式F" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = FTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = FTwelveToneEqualTemperamentFreq;
                        break;
                    case "纯律" :
                        freq = FPureLawFreq[stringNum];
                        currenUseFreqTable = FPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            // "降B" selects the bB tables. Their pure values equal FPureLawFreq, so with "纯律" the
            // result matches "调式F".
            case "降B" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = bBTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = bBTwelveToneEqualTemperamentFreq;
                        break;
                    case "纯律" :
                        freq = bBPureLawFreq[stringNum];
                        currenUseFreqTable = bBPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "黔中赋" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = QZFTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = QZFTwelveToneEqualTemperamentFreq;
                        break;
                    case "纯律" :
                        freq = QZFPureLawFreq[stringNum];
                        currenUseFreqTable = QZFPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "抒情幻想曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = SQHXQTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = SQHXQTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = SQHXQPureLawFreq[stringNum];
                        currenUseFreqTable = SQHXQPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "幻想曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = HXQTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = HXQTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = HXQPureLawFreq[stringNum];
                        currenUseFreqTable = HXQPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "溟山" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = MSTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = MSTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = MSPureLawFreq[stringNum];
                        currenUseFreqTable = MSPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "喀什早春、葡萄架" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = KSPTTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = KSPTTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = KSPTPureLawFreq[stringNum];
                        currenUseFreqTable = KSPTPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "箜篌引" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = KHYTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = KHYTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = KHYPureLawFreq[stringNum];
                        currenUseFreqTable = KHYPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "情景三章" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = QJSZTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = QJSZTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = QJSZPureLawFreq[stringNum];
                        currenUseFreqTable = QJSZPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "剑令" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = JLTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = JLTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = JLPureLawFreq[stringNum];
                        currenUseFreqTable = JLPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "林泉" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = LQTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = LQTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = LQPureLawFreq[stringNum];
                        currenUseFreqTable = LQPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "樱花" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = YHTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = YHTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = YHPureLawFreq[stringNum];
                        currenUseFreqTable = YHPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "木卡姆散曲与舞曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = MKMTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = MKMTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = MKMPureLawFreq[stringNum];
                        currenUseFreqTable = MKMPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            // Selects the XYSX tables for the text "西域随想". The case labels accept it even though
            // musicModeArr does not list it.
            case "西域随想" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = XYSXTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = XYSXTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = XYSXPureLawFreq[stringNum];
                        currenUseFreqTable = XYSXPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "黄陵随想" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = HLSXTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = HLSXTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = HLSXPureLawFreq[stringNum];
                        currenUseFreqTable = HLSXPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "倚秋" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = YQTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = YQTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = YQPureLawFreq[stringNum];
                        currenUseFreqTable = YQPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "莲花谣" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = LHYTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = LHYTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = LHYPureLawFreq[stringNum];
                        currenUseFreqTable = LHYPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "长相思" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = CXSTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = CXSTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = CXSPureLawFreq[stringNum];
                        currenUseFreqTable = CXSPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "枫桥夜泊" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = FQYBTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = FQYBTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = FQYBPureLawFreq[stringNum];
                        currenUseFreqTable = FQYBPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "戏韵" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = XYTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = XYTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = XYPureLawFreq[stringNum];
                        currenUseFreqTable = XYPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "云岭音画" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = YLYHTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = YLYHTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = YLYHPureLawFreq[stringNum];
                        currenUseFreqTable = YLYHPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "西部主题随想曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = XBZTSXQTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = XBZTSXQTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = XBZTSXQPureLawFreq[stringNum];
                        currenUseFreqTable = XBZTSXQPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "华丽序曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = HLXQTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = HLXQTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = HLXQPureLawFreq[stringNum];
                        currenUseFreqTable = HLXQPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "华丽" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = HLTwelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = HLTwelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = HLPureLawFreq[stringNum];
                        currenUseFreqTable = HLPureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            case "婵歌" :
                switch (rhythmMode){
                    case "十二平均律" :
                        freq = ChanGewelveToneEqualTemperamentFreq[stringNum];
                        currenUseFreqTable = ChanGewelveToneEqualTemperamentFreq;;
                        break;
                    case "纯律" :
                        freq = ChanGePureLawFreq[stringNum];
                        currenUseFreqTable = ChanGePureLawFreq;
                        break;
                    default:
                        System.out.println("=no this rhythm mode=");
                        break;
                }
                break;
            // Mode text that matches no label ends here with freq 0, and the stored table is
            // untouched.
            default:
                System.out.println("=no this music mode=");
                break;
        }
        return freq;
    }

    /**
     * Same mode and temperament mapping as getNormalFreq, but it returns the table field itself,
     * not a copy. It neither reads stringNum nor changes currenUseFreqTable. It never returns
     * null: an unknown temperament leaves the inner switch and reaches the outer break, an unknown
     * mode matches no case, and both end at the DPureLawFreq fallback.
     */
    public double[] getCurrentFreqArr(){
        switch (musicMode){
            case "调式D" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return DTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return DPureLawFreq;
                }
                break;
            case "调式G" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return GTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return GPureLawFreq;
                }
                break;
            case "调式A" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return ATwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return APureLawFreq;
                }
                break;
            case "调式C" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return CTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return CPureLawFreq;
                }
                break;
            case "调式F" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return FTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return FPureLawFreq;
                }
                break;
            case "降B" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return bBTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return bBPureLawFreq;
                }
                break;
            case "黔中赋" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return QZFTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return QZFPureLawFreq;
                }
                break;
            case "抒情幻想曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return SQHXQTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return SQHXQPureLawFreq;
                }
                break;
            case "幻想曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return HXQTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return HXQPureLawFreq;
                }
                break;
            case "溟山" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return MSTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return MSPureLawFreq;
                }
                break;
            case "喀什早春、葡萄架" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return KSPTTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return KSPTPureLawFreq;
                }
                break;
            case "箜篌引" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return KHYTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return KHYPureLawFreq;
                }
                break;
            case "情景三章" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return QJSZTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return QJSZPureLawFreq;
                }
                break;
            case "剑令" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return JLTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return JLPureLawFreq;
                }
                break;
            case "林泉" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return LQTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return LQPureLawFreq;
                }
                break;
            case "樱花" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return YHTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return YHPureLawFreq;
                }
                break;
            case "木卡姆散曲与舞曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return MKMTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return MKMPureLawFreq;
                }
                break;
            case "西域随想" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return XYSXTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return XYSXPureLawFreq;
                }
                break;
            case "黄陵随想" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return HLSXTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return HLSXPureLawFreq;
                }
                break;
            case "倚秋" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return YQTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return YQPureLawFreq;
                }
                break;
            case "莲花谣" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return LHYTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return LHYPureLawFreq;
                }
                break;
            case "长相思" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return CXSTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return CXSPureLawFreq;
                }
                break;
            case "枫桥夜泊" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return FQYBTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return FQYBPureLawFreq;
                }
                break;
            case "戏韵" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return XYTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return XYPureLawFreq;
                }
                break;
            case "云岭音画" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return YLYHTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return YLYHPureLawFreq;
                }
                break;
            case "西部主题随想曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return XBZTSXQTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return XBZTSXQPureLawFreq;
                }
                break;
            case "华丽序曲" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return HLXQTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return HLXQPureLawFreq;
                }
                break;
            case "华丽" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return HLTwelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return HLPureLawFreq;
                }
                break;
            case "婵歌" :
                switch (rhythmMode){
                    case "十二平均律" :
                        return ChanGewelveToneEqualTemperamentFreq;
                    case "纯律" :
                        return ChanGePureLawFreq;
                }
                break;
        }
        // Fallback for every unmatched pair. A caller therefore cannot tell from the result alone
        // whether "调式D" with "纯律" was chosen or nothing matched.
        return DPureLawFreq;
    }

    /**
     * Scans the stored table from index 0 and returns the first index whose frequency is not above
     * currentFreq; for a high-to-low table that is the highest entry at or below the reading. With
     * DPureLawFreq, 500.0 passes 1192 through 596 and stops at index 6 (496.00). A reading of 70.0
     * is below every entry, so the loop finishes and 0 comes back, the same result as a reading of
     * 1192.00 or more.
     */
    public int getCalculateStringNum(double currentFreq){
        // 由当前频率和选择的乐谱找出和哪根弦共振
        int i = 0;
        // The bound is fixed at 21 rather than the table length, so the stored table needs at
        // least 21 entries. The empty initial table throws on the first comparison.
        for(i = 0; i < 21; i ++){
            // Written as !(a < b) rather than a >= b. The two differ for NaN: this test is true
            // for NaN, so a NaN reading returns index 0 at once.
            if(!(currentFreq < currenUseFreqTable[i])){
                return i;
            }
        }
        // Reached only when currentFreq is below all 21 entries.
        return 0;
    }

    /**
     * Label lookup for an explicit index, such as the result of getCalculateStringNum, rather than
     * stringNum. Only "调式D" reads DsingName; the other listed labels return lowercase "error",
     * unlike the "Error" of getSingName, so sentinel checks must match the case. It prints nothing
     * on success and ignores rhythmMode.
     */
    public String getCalculateSingName(int num){
        String singNameTmp = "error";

        switch (musicMode){
            case "调式D" :
                // A num outside 0..20 throws ArrayIndexOutOfBoundsException here.
                singNameTmp = DsingName[num];
                break;
            case "调式G" :
                break;
            case "调式A" :
                break;
            case "调式C" :
                break;
            case "调式F" :
                break;
            case "调式E" :
                break;
            case "调式B" :
                break;
            default:
                System.out.println("=no this Sing mode=");
                break;
        }
        return singNameTmp;
    }

    /**
     * Pitch-name counterpart of getCalculateSingName. Under "调式D" with DPureLawFreq stored, a
     * reading of 500.0 maps through getCalculateStringNum to 6, and this method then returns "b1".
     * Other modes give "error".
     */
    public String getCalculateAbsolutePitch(int num){
        String absolutePitchTmp = "error";

        switch (musicMode){
            case "调式D" :
                // Same range rule as the label lookup: num must be 0..20 or the array access
                // throws.
                absolutePitchTmp = DabsolutePitch[num];
                break;
            case "调式G" :
                break;
            case "调式A" :
                break;
            case "调式C" :
                break;
            case "调式F" :
                break;
            case "调式E" :
                break;
            case "调式B" :
                break;
            default:
                System.out.println("=no this Sing mode=");
                break;
        }
        return absolutePitchTmp;
    }

}
