/*
 * Declares static int constants and static int arrays that other code reads directly; per the
 * class comment, the ints are positions into the arrays. No method links them, so a constant is
 * tied to an array only by the caller that uses one to index the other, and nothing here checks
 * that a position is in range. The int constants are compile-time constants, while the arrays are
 * created when the class initializes and are then shared by every reader. A constant stays correct
 * only while it equals the position of its entry in the array it is used with, so changes to array
 * order and to constants must be made together.
 */
package app.res;

/** Styleable attribute arrays and the index constants into them. */
public final class ResourceIds {
    /**
     * Each of these ints is a compile-time constant, so Java copies its value into every class
     * that reads it. After changing a number here, every reading class must be rebuilt, or it
     * keeps the old position. Reading one of these ints also does not start initialization of this
     * class, whereas the first read of an array field does.
     */
    public static final int indexA0 = 18;
    /**
     * Values repeat across constants. indexA2 and indexC0 are both 20, and indexB1, indexC2 and
     * indexC3 are all 0. A number alone therefore cannot show which array a constant belongs with;
     * only the caller that pairs a constant with an array settles that.
     */
    public static final int indexA2 = 20;
    public static final int indexA5 = 28;
    public static final int indexB0 = 19;
    /**
     * Position 0 is the only valid index for each one-element array below, such as attrGroupB or
     * attrGroupF0. A constant of 0 used with attrGroupEmpty still fails, because that array has no
     * positions at all.
     */
    public static final int indexB1 = 0;
    public static final int indexB5 = 29;
    public static final int indexC0 = 20;
    public static final int indexC1 = 1;
    public static final int indexC2 = 0;
    public static final int indexC3 = 0;
    public static final int indexC5 = 30;
    public static final int indexD0 = 21;
    public static final int indexD2 = 1;
    public static final int indexD5 = 31;
    public static final int indexE0 = 22;
    public static final int indexE2 = 2;
    public static final int indexE5 = 32;
    public static final int indexF0 = 23;
    public static final int indexF1 = 0;
    public static final int indexF5 = 33;
    /**
     * The constants without a digit suffix do not form one sequence. indexG, indexT, indexl and
     * indexv are each 0, and each starts its own count upward: indexG to indexR reach 11, and
     * indexT to indexZ reach 6. Two such constants with the same value can therefore address
     * different arrays.
     */
    public static final int indexG = 0;
    public static final int indexG0 = 24;
    public static final int indexG2 = 1;
    public static final int indexG5 = 34;
    public static final int indexH = 1;
    public static final int indexH0 = 25;
    public static final int indexH1 = 0;
    public static final int indexH2 = 2;
    public static final int indexH5 = 35;
    public static final int indexI = 2;
    public static final int indexI0 = 26;
    public static final int indexI1 = 1;
    public static final int indexI2 = 3;
    public static final int indexI4 = 0;
    public static final int indexI5 = 36;
    public static final int indexJ = 3;
    public static final int indexJ0 = 27;
    public static final int indexJ2 = 4;
    public static final int indexJ4 = 1;
    public static final int indexJ5 = 37;
    public static final int indexK = 4;
    /**
     * indexJ2 is 4 and indexK2 is 6, so adding one to a neighbouring constant's value is not a
     * safe way to find the next position. Each constant has to be checked against the actual
     * layout of its array.
     */
    public static final int indexK0 = 28;
    public static final int indexK2 = 6;
    public static final int indexK4 = 2;
    public static final int indexK5 = 38;
    public static final int indexL = 5;
    public static final int indexL0 = 29;
    public static final int indexL2 = 7;
    public static final int indexL4 = 3;
    public static final int indexL5 = 39;
    public static final int indexM = 6;
    public static final int indexM0 = 30;
    public static final int indexM1 = 0;
    public static final int indexM2 = 8;
    public static final int indexM4 = 4;
    public static final int indexM5 = 40;
    public static final int indexN = 7;
    public static final int indexN0 = 31;
    public static final int indexN1 = 1;
    public static final int indexN2 = 9;
    public static final int indexN4 = 5;
    public static final int indexN5 = 41;
    public static final int indexO = 8;
    public static final int indexO0 = 32;
    public static final int indexO1 = 2;
    public static final int indexO4 = 6;
    public static final int indexO5 = 42;
    public static final int indexP = 9;
    public static final int indexP0 = 33;
    public static final int indexP2 = 0;
    public static final int indexP4 = 7;
    public static final int indexP5 = 43;
    public static final int indexQ = 10;
    public static final int indexQ0 = 34;
    public static final int indexQ2 = 1;
    public static final int indexQ4 = 8;
    public static final int indexQ5 = 44;
    public static final int indexR = 11;
    public static final int indexR0 = 35;
    public static final int indexR2 = 2;
    public static final int indexR4 = 9;
    public static final int indexR5 = 45;
    public static final int indexS0 = 36;
    public static final int indexS2 = 3;
    public static final int indexS4 = 10;
    public static final int indexS5 = 46;
    public static final int indexT = 0;
    public static final int indexT0 = 37;
    public static final int indexT2 = 4;
    public static final int indexT3 = 0;
    /**
     * indexS4, indexT4 and indexU4 step by two (10, 12, 14) rather than by one. A new entry placed
     * between them in their array would need its own constant, and the existing values here would
     * only stay right if entries at or before their positions do not move.
     */
    public static final int indexT4 = 12;
    public static final int indexT5 = 47;
    public static final int indexU = 1;
    /**
     * indexT0 is 37 and indexU0 is 39, and none of the 0-suffixed constants holds 38. In the same
     * family, indexh0 and indexl0 are both 3, and indexa0 and indexp0 are both 7, so the suffix
     * alone does not pick a single array.
     */
    public static final int indexU0 = 39;
    public static final int indexU2 = 5;
    public static final int indexU4 = 14;
    public static final int indexU5 = 48;
    public static final int indexV = 2;
    public static final int indexV0 = 40;
    public static final int indexV2 = 6;
    public static final int indexV5 = 49;
    public static final int indexW = 3;
    public static final int indexW0 = 41;
    public static final int indexW2 = 7;
    public static final int indexW4 = 0;
    public static final int indexW5 = 50;
    public static final int indexX = 4;
    public static final int indexX2 = 8;
    public static final int indexX5 = 51;
    public static final int indexY = 5;
    public static final int indexY0 = 0;
    public static final int indexY2 = 9;
    public static final int indexY4 = 0;
    public static final int indexY5 = 52;
    public static final int indexZ = 6;
    public static final int indexZ0 = 1;
    public static final int indexZ3 = 0;
    public static final int indexZ4 = 1;
    /**
     * The 5-suffixed constants climb one at a time from indexa5 = 2 up to indexY5 = 52, then jump
     * to 55 here. They continue one at a time through indexg6 = 62, so positions 53 and 54 have no
     * constant in this run.
     */
    public static final int indexZ5 = 55;
    public static final int indexa0 = 7;
    public static final int indexa1 = 2;
    public static final int indexa3 = 0;
    public static final int indexa5 = 2;
    public static final int indexa6 = 56;
    public static final int indexb0 = 8;
    public static final int indexb1 = 3;
    public static final int indexb3 = 1;
    public static final int indexb5 = 3;
    public static final int indexb6 = 57;
    public static final int indexc0 = 9;
    public static final int indexc1 = 4;
    public static final int indexc3 = 2;
    public static final int indexc4 = 0;
    public static final int indexc5 = 4;
    public static final int indexc6 = 58;
    public static final int indexd0 = 10;
    public static final int indexd1 = 5;
    public static final int indexd3 = 3;
    public static final int indexd4 = 1;
    public static final int indexd5 = 5;
    public static final int indexd6 = 59;
    public static final int indexe0 = 11;
    public static final int indexe1 = 6;
    public static final int indexe3 = 4;
    public static final int indexe4 = 2;
    public static final int indexe5 = 6;
    public static final int indexe6 = 60;
    public static final int indexf3 = 5;
    public static final int indexf4 = 3;
    public static final int indexf5 = 7;
    public static final int indexf6 = 61;
    public static final int indexg2 = 0;
    public static final int indexg3 = 6;
    public static final int indexg4 = 4;
    public static final int indexg5 = 8;
    /**
     * At 62, this is the largest index constant here. It can only be used with an array of at
     * least 63 entries; with any shorter array, the read throws ArrayIndexOutOfBoundsException at
     * run time rather than failing at build time.
     */
    public static final int indexg6 = 62;
    public static final int indexh0 = 3;
    public static final int indexh1 = 0;
    /**
     * The 3-suffixed constants run indexa3 = 0 through indexg3 = 6, then jump to 10 at indexh3 and
     * 11 at indexi3. Entries 7 to 9 of whatever array they address are reached by no constant in
     * that run.
     */
    public static final int indexh3 = 10;
    public static final int indexh4 = 5;
    public static final int indexh5 = 9;
    public static final int indexi1 = 1;
    public static final int indexi2 = 0;
    public static final int indexi3 = 11;
    public static final int indexi4 = 6;
    public static final int indexi5 = 10;
    /**
     * The 6-suffix restarts at 0 here. indexi6, indexj6 and indexk6 are 0, 1 and 2, while indexa6
     * to indexg6 are 56 to 62, so a shared suffix does not mean a shared array.
     */
    public static final int indexi6 = 0;
    public static final int indexj0 = 0;
    public static final int indexj2 = 1;
    public static final int indexj4 = 7;
    public static final int indexj5 = 11;
    public static final int indexj6 = 1;
    public static final int indexk0 = 1;
    public static final int indexk1 = 0;
    public static final int indexk2 = 2;
    public static final int indexk3 = 0;
    public static final int indexk4 = 8;
    public static final int indexk5 = 12;
    public static final int indexk6 = 2;
    public static final int indexl = 0;
    public static final int indexl0 = 3;
    public static final int indexl1 = 1;
    public static final int indexl2 = 3;
    public static final int indexl3 = 1;
    public static final int indexl4 = 9;
    public static final int indexl5 = 13;
    public static final int indexm = 1;
    public static final int indexm0 = 4;
    public static final int indexm1 = 2;
    public static final int indexm2 = 4;
    public static final int indexm5 = 14;
    public static final int indexn = 2;
    public static final int indexn0 = 5;
    public static final int indexn2 = 5;
    public static final int indexn3 = 0;
    public static final int indexn5 = 15;
    public static final int indexo = 3;
    public static final int indexo0 = 6;
    public static final int indexo2 = 6;
    public static final int indexo3 = 1;
    public static final int indexo5 = 16;
    public static final int indexp = 4;
    public static final int indexp0 = 7;
    public static final int indexp2 = 7;
    public static final int indexp5 = 17;
    public static final int indexq = 5;
    public static final int indexq0 = 8;
    public static final int indexq2 = 8;
    public static final int indexq3 = 0;
    public static final int indexq4 = 0;
    public static final int indexq5 = 18;
    public static final int indexr = 6;
    public static final int indexr0 = 9;
    public static final int indexr2 = 9;
    public static final int indexr3 = 1;
    public static final int indexr4 = 1;
    public static final int indexr5 = 19;
    public static final int indexs = 7;
    public static final int indexs0 = 10;
    public static final int indexs2 = 10;
    public static final int indexs4 = 2;
    public static final int indexs5 = 20;
    public static final int indext0 = 11;
    public static final int indext2 = 11;
    public static final int indext3 = 0;
    public static final int indext4 = 3;
    public static final int indext5 = 21;
    public static final int indexu0 = 12;
    public static final int indexu2 = 12;
    public static final int indexu3 = 1;
    public static final int indexu4 = 4;
    public static final int indexu5 = 22;
    public static final int indexv = 0;
    public static final int indexv0 = 13;
    public static final int indexv2 = 13;
    public static final int indexv3 = 2;
    public static final int indexv4 = 5;
    public static final int indexv5 = 23;
    public static final int indexw = 1;
    public static final int indexw0 = 14;
    public static final int indexw2 = 14;
    public static final int indexw4 = 6;
    public static final int indexw5 = 24;
    public static final int indexx0 = 15;
    public static final int indexx2 = 15;
    public static final int indexx3 = 0;
    public static final int indexx4 = 7;
    public static final int indexx5 = 25;
    public static final int indexy0 = 16;
    public static final int indexy2 = 16;
    public static final int indexy3 = 1;
    public static final int indexy5 = 26;
    public static final int indexz0 = 17;
    /**
     * indexy2 is 16 and indexz2 is 19, a step of three. A caller moving from one constant to the
     * next cannot assume the entries in between are absent from the array; they are simply unnamed
     * here.
     */
    public static final int indexz2 = 19;
    public static final int indexz3 = 2;
    public static final int indexz5 = 27;
    /**
     * Declaring the array final fixes only the reference. Its elements can still be assigned
     * through the field, and every reader sees the single array created at class initialization,
     * so callers must treat the elements as read-only. This array has 29 entries, valid positions
     * 0 to 28.
     */
    public static final int[] attrGroupA = {2130968636, 2130968643, 2130968644, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968833, 2130968850, 2130968851, 2130968878, 2130968964, 2130968971, 2130968977, 2130968978, 2130968981, 2130968995, 2130969013, 2130969134, 2130969199, 2130969243, 2130969250, 2130969251, 2130969373, 2130969376, 2130969466, 2130969476};
    /**
     * Inserting or removing an element in any of these arrays shifts every later position by one.
     * Every index constant used with that array at or beyond the change must move by the same
     * amount, or reads will return a neighbouring value without any error.
     */
    public static final int[] attrGroupB = {16842931};
    public static final int[] attrGroupC = {16843071};
    /**
     * This array has length zero. A loop bounded by its length runs zero times, but any direct
     * indexed read, even at 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrGroupEmpty = new int[0];
    /**
     * The same value can sit at different positions in different arrays. 2130969376 is at position
     * 4 here but at position 26 of attrGroupA, so an index that is right for one array cannot be
     * reused for another just because they share a value.
     */
    public static final int[] attrGroupE = {2130968636, 2130968643, 2130968751, 2130968964, 2130969376, 2130969476};
    public static final int[] attrGroupF = {2130968897, 2130969001};
    public static final int[] attrGroupG = {16842994, 2130968690, 2130968691, 2130969123, 2130969124, 2130969195, 2130969337, 2130969339};
    public static final int[] attrGroupH = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrGroupI = {16842960, 16843161};
    public static final int[] attrGroupJ = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrGroupK = {16842964, 16843919, 16844096, 2130968878, 2130968898, 2130969113, 2130969114, 2130969367};
    public static final int[] attrGroupT = {2130969361, 2130969362, 2130969364, 2130969365};
    public static final int[] attrGroupU = {2130969110, 2130969111};
    public static final int[] attrGroupX = {16843033, 2130969352, 2130969464, 2130969465};
    public static final int[] attrGroupY = {16843074, 2130969460, 2130969461, 2130969462};
    public static final int[] attrGroupZ = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 21 entries, valid positions 0 to 20. An index of 20 reaches the last entry, while 21 is
     * already out of range.
     */
    public static final int[] attrGroupLargeA = {16842804, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968862, 2130968863, 2130968864, 2130968865, 2130968867, 2130968868, 2130968869, 2130968870, 2130968921, 2130968945, 2130968954, 2130969037, 2130969116, 2130969416, 2130969444};
    /**
     * With more than 62 entries, even the largest index constant, indexg6 = 62, falls inside this
     * array. The values are listed in ascending order, so adding a value while keeping that order
     * can land it mid-array and shift the positions after it.
     */
    public static final int[] attrGroupLargeB = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968629, 2130968666, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968693, 2130968694, 2130968706, 2130968715, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968772, 2130968773, 2130968780, 2130968805, 2130968847, 2130968848, 2130968849, 2130968855, 2130968857, 2130968872, 2130968873, 2130968875, 2130968876, 2130968877, 2130968977, 2130968992, 2130969119, 2130969120, 2130969121, 2130969122, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969221, 2130969222, 2130969223, 2130969242, 2130969244, 2130969255, 2130969257, 2130969258, 2130969259, 2130969312, 2130969313, 2130969314, 2130969315, 2130969349, 2130969350, 2130969383, 2130969427, 2130969429, 2130969430, 2130969431, 2130969433, 2130969434, 2130969435, 2130969436, 2130969439, 2130969440, 2130969478, 2130969479, 2130969480, 2130969481, 2130969509, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527};
    public static final int[] attrGroupLargeC = {2130968637, 2130968647, 2130968649, 2130968979, 2130969167, 2130969204, 2130969508};
    public static final int[] attrGroupLargeD = {16843065, 2130968969, 2130968996, 2130969176, 2130969327, 2130969329, 2130969488, 2130969491, 2130969493};
    public static final int[] attrGroupLargeE = {2130968645, 2130968878, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968972, 2130969215, 2130969217, 2130969218};
    public static final int[] attrGroupLargeF = {2130968645, 2130968878, 2130969005, 2130969008, 2130969010, 2130969011, 2130969014, 2130969026, 2130969027, 2130969028, 2130969036, 2130969174};
    public static final int[] attrGroupS = {16843840, 2130968645, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130968959, 2130969321, 2130969324};
    /**
     * One element, so only index 0 is valid. Any index constant above 0 used here throws rather
     * than returning a default.
     */
    public static final int[] attrGroupF0 = {2130968617};
    public static final int[] attrGroupG0 = {16843071, 16843072, 2130968697, 2130968698, 2130968699, 2130968701, 2130968702, 2130968703, 2130968796, 2130968797, 2130968799, 2130968800, 2130968802};
    /**
     * 2130969321 and 2130969324 appear together in this array and in several others below,
     * including attrGroupS, attrGroupD1, attrGroupH2, attrGroupZ2, attrGroupM4 and attrGroupX4.
     * Their positions differ from one array to the next.
     */
    public static final int[] attrGroupI0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968709, 2130968710, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968731, 2130968732, 2130968733, 2130968735, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968889, 2130968970, 2130968982, 2130968986, 2130969266, 2130969321, 2130969324, 2130969334, 2130969441, 2130969445};
    public static final int[] attrGroupX0 = {2130968708, 2130968727, 2130968728, 2130968729, 2130969316, 2130969340, 2130969341};
    public static final int[] attrGroupF1 = {2130968997, 2130968999, 2130969000};
    public static final int[] attrGroupG1 = {2130968740, 2130968743};
    public static final int[] attrGroupJ1 = {2130968741, 2130969159, 2130969317};
    public static final int[] attrGroupN1 = {2130968755, 2130968756, 2130968803, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130969170, 2130969307, 2130969309, 2130969368, 2130969466, 2130969467, 2130969477};
    public static final int[] attrGroupO1 = {2130969046, 2130969047};
    public static final int[] attrGroupP1 = {16843173, 16843551, 16844359, 2130968618, 2130969033};
    public static final int[] attrGroupQ1 = {16843015, 2130968688, 2130968695, 2130968696};
    public static final int[] attrGroupR1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968621, 2130968651, 2130968652, 2130968653, 2130968705, 2130968785, 2130968786, 2130968861, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969189, 2130969190, 2130969229, 2130969236, 2130969497, 2130969499, 2130969510};
    public static final int[] attrGroupS1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968651, 2130968652, 2130968653, 2130968705, 2130968782, 2130968785, 2130968786, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130969039, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969108};
    public static final int[] attrGroupT1 = {2130968788, 2130969240};
    /**
     * This array matches attrGroupR1 up to position 12, then holds 16843189 and 16843190 where
     * attrGroupR1 already continues. As a result, 16843551 is at position 13 in attrGroupR1 but at
     * position 15 here, and an index from one array does not carry over to the other.
     */
    public static final int[] attrGroupU1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968621, 2130968651, 2130968652, 2130968653, 2130968705, 2130968785, 2130968786, 2130968845, 2130968861, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969189, 2130969190, 2130969229, 2130969236, 2130969497, 2130969499};
    public static final int[] attrGroupV1 = {2130969032, 2130969366};
    public static final int[] attrGroupW1 = {16842931, 2130969043, 2130969044, 2130969045, 2130969090, 2130969102, 2130969103};
    public static final int[] attrGroupX1 = {2130968628, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968834, 2130968835};
    public static final int[] attrGroupY1 = {2130968626, 2130968627, 2130968650, 2130968758, 2130968866, 2130968958, 2130969348, 2130969448};
    public static final int[] attrGroupZ1 = {2130968754, 2130968878, 2130968907, 2130968970, 2130969334, 2130969338};
    /**
     * Two entries at positions 0 and 1. attrGroupE1 holds only the first of them, so it has no
     * position 1.
     */
    public static final int[] attrGroupA1 = {2130968654, 2130968655};
    public static final int[] attrGroupD1 = {16842766, 2130968645, 2130968646, 2130968665, 2130968878, 2130968889, 2130968914, 2130968915, 2130968970, 2130968980, 2130969169, 2130969249, 2130969266, 2130969321, 2130969324, 2130969334, 2130969505};
    /**
     * Its single value is also position 0 of attrGroupA1. The two are still separate array
     * objects, so a change to one is not seen through the other.
     */
    public static final int[] attrGroupE1 = {2130968654};
    public static final int[] attrGroupG1b = {2130969022, 2130969117};
    public static final int[] attrGroupJ1b = {2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952};
    public static final int[] attrGroupK1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968944, 2130968953, 2130968954, 2130968955, 2130969504};
    public static final int[] attrGroupL1 = {16843017, 16843264, 2130968956};
    public static final int[] attrGroupP1b = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrGroupQ1b = {16843173, 16844052};
    public static final int[] attrGroupR1b = {2130968620, 2130968682, 2130968804, 2130968824, 2130969213, 2130969267, 2130969268, 2130969305, 2130969512};
    /**
     * These three values are the last three entries of attrGroupLargeE, at positions 8, 9 and 10
     * there, but at positions 0, 1 and 2 here.
     */
    public static final int[] attrGroupS1b = {2130969215, 2130969217, 2130969218};
    public static final int[] attrGroupT1b = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968826, 2130968957, 2130969189, 2130969191, 2130969497, 2130969499};
    /**
     * Shares its first 16 entries with attrGroupW1b, then differs. Here the tail is 2130969514 to
     * 2130969517, while attrGroupW1b runs 2130969513 to 2130969516, so position 16 holds a
     * different value in each array.
     */
    public static final int[] attrGroupU1b = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968826, 2130968957, 2130969189, 2130969191, 2130969497, 2130969499, 2130969514, 2130969515, 2130969516, 2130969517};
    public static final int[] attrGroupV1b = {2130968826, 2130968861, 2130968957, 2130969030, 2130969191, 2130969229, 2130969231, 2130969232, 2130969233, 2130969234, 2130969342, 2130969497};
    public static final int[] attrGroupW1b = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968826, 2130968957, 2130969189, 2130969191, 2130969497, 2130969499, 2130969513, 2130969514, 2130969515, 2130969516};
    public static final int[] attrGroupX1b = {2130968957, 2130969191, 2130969192, 2130969193, 2130969206, 2130969208, 2130969209, 2130969501, 2130969502, 2130969503};
    public static final int[] attrGroupY1b = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968651, 2130968652, 2130968653, 2130968705, 2130968785, 2130968786, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969168, 2130969172, 2130969175, 2130969179};
    public static final int[] attrGroupZ1b = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968851, 2130968856, 2130969173, 2130969333};
    /**
     * Position 0 holds 16842931, the same value that fills attrGroupB and opens attrGroupW1. These
     * are three distinct arrays of lengths 4, 1 and 7, so only index 0 is valid in all of them.
     */
    public static final int[] attrGroupA2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrGroupB2 = {2130968994, 2130968998};
    public static final int[] attrGroupC2 = {16843436, 16843437};
    public static final int[] attrGroupD2 = {2130968638, 2130968639, 2130968640, 2130968641};
    public static final int[] attrGroupE2 = {2130969136, 2130969137, 2130969138, 2130969139, 2130969140};
    public static final int[] attrGroupF2 = {16843296};
    public static final int[] attrGroupH2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968645, 2130968646, 2130968812, 2130968878, 2130968981, 2130968983, 2130968984, 2130968985, 2130968987, 2130968988, 2130969266, 2130969321, 2130969324, 2130969369, 2130969370};
    public static final int[] attrGroupB2b = {2130968707, 2130969316, 2130969341};
    public static final int[] attrGroupF2b = {16843277, 2130968836, 2130968837, 2130968838, 2130968839, 2130969203, 2130969256, 2130969528, 2130969529, 2130969530};
    public static final int[] attrGroupO2 = {16843191, 16843192, 16843193, 16843194, 2130969006, 2130969015, 2130969016, 2130969023, 2130969024, 2130969028};
    public static final int[] attrGroupZ2 = {16843237, 2130968700, 2130968709, 2130968711, 2130968712, 2130968713, 2130969266, 2130969321, 2130969324, 2130969363, 2130969369, 2130969370};
    public static final int[] attrGroupJ3 = {2130968695, 2130969506};
    /**
     * Holds the same two values, in the same order, as attrGroupJ3, but it is a separate array
     * object. The == check between them is false, while java.util.Arrays.equals reports them
     * equal.
     */
    public static final int[] attrGroupM3 = {2130968695, 2130969506};
    /**
     * Consists of just 2130969321 and 2130969324, at positions 0 and 1. The same pair sits further
     * along in the larger arrays that also contain it.
     */
    public static final int[] attrGroupP3 = {2130969321, 2130969324};
    public static final int[] attrGroupS3 = {16843958, 16844159, 2130969116};
    /**
     * Differs from attrGroupS3 only at position 0 (16842804 here, 16843958 there). Positions 1 and
     * 2 hold the same values in both arrays.
     */
    public static final int[] attrGroupW3 = {16842804, 16844159, 2130969116};
    public static final int[] attrGroupA3 = {2130968742, 2130969031};
    public static final int[] attrGroupB3 = {2130969198};
    public static final int[] attrGroupD3 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrGroupE3 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968619, 2130968789, 2130968987, 2130968988, 2130969205, 2130969328, 2130969483};
    public static final int[] attrGroupF3 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969248, 2130969371};
    public static final int[] attrGroupG3 = {2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185};
    public static final int[] attrGroupH3 = {2130968621, 2130968861, 2130969188, 2130969190, 2130969229, 2130969497};
    public static final int[] attrGroupI3 = {2130969207, 2130969210};
    public static final int[] attrGroupJ3b = {2130968624, 2130968825, 2130969039, 2130969186, 2130969189, 2130969335};
    public static final int[] attrGroupK3 = {2130968840, 2130969040};
    public static final int[] attrGroupL3 = {2130969413, 2130969414, 2130969415};
    public static final int[] attrGroupM3b = {16842964, 16842973, 16843039, 2130968878, 2130968963, 2130969005, 2130969007, 2130969009, 2130969010, 2130969011, 2130969012, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969025, 2130969028, 2130969174, 2130969321, 2130969324};
    public static final int[] attrGroupN3 = {2130968739, 2130969412};
    public static final int[] attrGroupO3 = {2130968858, 2130968859, 2130968860, 2130969115, 2130969164, 2130969171, 2130969194, 2130969201, 2130969211, 2130969484, 2130969485, 2130969486};
    public static final int[] attrGroupP3b = {16843126, 16843465, 2130969212};
    public static final int[] attrGroupQ3 = {2130969360};
    public static final int[] attrGroupR3 = {16842972, 16843551, 2130969079, 2130969189, 2130969510};
    public static final int[] attrGroupS3b = {2130969159};
    public static final int[] attrGroupU3 = {2130969177, 2130969507};
    public static final int[] attrGroupV3 = {2130969214, 2130969220};
    public static final int[] attrGroupW3b = {16842948, 16842987, 16842993, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130969041, 2130969265, 2130969347, 2130969353};
    public static final int[] attrGroupX3 = {2130969002};
    public static final int[] attrGroupY3 = {2130968661};
    public static final int[] attrGroupA4 = {16842970, 16843039, 16843296, 16843364, 2130968744, 2130968781, 2130968841, 2130968960, 2130968989, 2130969038, 2130969252, 2130969253, 2130969310, 2130969311, 2130969372, 2130969380, 2130969511};
    public static final int[] attrGroupB4 = {2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817};
    public static final int[] attrGroupM4 = {2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130969321, 2130969324, 2130969369, 2130969370};
    public static final int[] attrGroupN4 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130968961, 2130968962, 2130969034, 2130969035, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969457, 2130969458, 2130969459, 2130969463, 2130969488, 2130969489, 2130969490, 2130969492};
    public static final int[] attrGroupO4 = {2130969344, 2130969345, 2130969346};
    public static final int[] attrGroupP4 = {16843039, 2130968608, 2130968622, 2130968642, 2130968645, 2130968646, 2130968878, 2130969165};
    public static final int[] attrGroupY4 = {16842930, 16843126, 16843131, 16843362, 2130969243};
    public static final int[] attrGroupZ4 = {16842960, 2130968787};
    /**
     * Same six values, in the same order, as attrGroupH, but a distinct array. Writing into one
     * leaves the other unchanged, and an identity check between them is false.
     */
    public static final int[] attrGroupA4b = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrGroupB4b = {16843161};
    public static final int[] attrGroupC4 = {2130968842};
    public static final int[] attrGroupD4 = {16843044, 16843045, 16843074, 2130969336, 2130969351, 2130969381, 2130969382, 2130969384, 2130969454, 2130969455, 2130969456, 2130969487, 2130969494, 2130969495};
    public static final int[] attrGroupE4 = {2130969506};
    public static final int[] attrGroupF4 = {16842754, 16842994, 16843087};
    /**
     * 26 entries. The values climb one at a time from 2130969385 to 2130969407 at position 22,
     * then skip 2130969408. As a result, 2130969409 is at position 23, not 24, and the last entry,
     * 2130969411, is at position 25.
     */
    public static final int[] attrGroupG4 = {2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969409, 2130969410, 2130969411};
    public static final int[] attrGroupH4 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968945, 2130968954, 2130969416, 2130969444};
    public static final int[] attrGroupV4 = {2130969442};
    public static final int[] attrGroupX4 = {16842766, 16842906, 16843088, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968899, 2130968965, 2130968966, 2130968967, 2130968968, 2130968973, 2130968974, 2130968975, 2130968976, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969237, 2130969238, 2130969239, 2130969245, 2130969246, 2130969247, 2130969321, 2130969324, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969377, 2130969378, 2130969379};
    public static final int[] attrGroupH6 = {16842804, 2130968887, 2130968888};
    /**
     * 2130968790 through 2130968795 sit at positions 5 to 10 here, but at positions 3 to 8 in
     * attrGroupA. Code reading that run must use offsets matched to the array it indexes.
     */
    public static final int[] attrGroupL6 = {16842927, 16843072, 2130968689, 2130968752, 2130968753, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130969134, 2130969135, 2130969166, 2130969174, 2130969196, 2130969197, 2130969243, 2130969373, 2130969374, 2130969375, 2130969466, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475};
    public static final int[] attrGroupM6 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968645};
    /**
     * Its 11 entries equal positions 1 to 11 of attrGroupT1b, shifted down by one. For example,
     * 16843770 is at position 9 here and at position 10 in attrGroupT1b.
     */
    public static final int[] attrGroupN6 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] attrGroupO6 = {16842960, 2130968635, 2130968783, 2130968784, 2130968874, 2130969040, 2130969187, 2130969229, 2130969354, 2130969496, 2130969498};
    public static final int[] attrGroupP6 = {2130968787, 2130969261, 2130969262, 2130969263, 2130969264};
    public static final int[] attrGroupQ6 = {16842752, 16842970, 2130969216, 2130969219, 2130969446};
    public static final int[] attrGroupR6 = {16842964, 2130968645, 2130968646};
    /**
     * Its single value, 16842948, is also position 0 of attrGroupR1, attrGroupS1, attrGroupU1,
     * attrGroupY1b and attrGroupW3b, so index 0 gives that value in each of them.
     */
    public static final int[] attrGroupS6 = {16842948};
    /**
     * Three entries, valid positions 0 to 2; any index of 3 or more throws. Its first value,
     * 16842960, is also position 0 of attrGroupZ4 and attrGroupO6.
     */
    public static final int[] attrGroupT6 = {16842960, 16842994, 16842995};
}
