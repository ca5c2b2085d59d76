/*
 * Holds integer id arrays and small int constants as public static final fields, with no methods
 * and no instance state. The int constants are compile-time constants that callers read directly,
 * and when one is used as an array index it only works for an array longer than its value. The
 * arrays are built once, during class initialization: first the five with field initializers, then
 * the rest in the static block, in the order written. All code reads the same array object through
 * each field. Nothing in this code ties a given constant to a given array, so that pairing has to
 * be checked by hand.
 */
package app.resources2;

/** Styleable attribute id arrays and the attribute indices into them. */
public final class StyleableIds {
    /**
     * A static final int set from a literal is a compile-time constant, so the compiler copies the
     * value 14 into each class that reads it. After changing any value in this block, every class
     * that uses that constant must be recompiled, or it keeps the old number.
     */
    public static final int idxA0 = 14;
    /**
     * Several names share a value, for example idxA1, idxB3, idxB5 and idxF3 are all 1. As a
     * position, a value only has meaning relative to the array it is applied to, so shared values
     * do not clash.
     */
    public static final int idxA1 = 1;
    public static final int idxA2 = 11;
    public static final int idxA3 = 0;
    public static final int idxA4 = 5;
    public static final int idxA5 = 0;
    /**
     * A value of 52 is a valid position only in an array of at least 53 entries. Against a shorter
     * array, such as attrIdsa with its 29 entries, reading index 52 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int idxA6 = 52;
    /**
     * The uppercase 0-suffixed names rise by one per letter, from idxA0 at 14 and idxB0 at 15 up
     * to idxX0 at 37.
     */
    public static final int idxB0 = 15;
    public static final int idxB2 = 12;
    public static final int idxB3 = 1;
    public static final int idxB4 = 6;
    public static final int idxB5 = 1;
    /**
     * From idxA6 at 52, the uppercase 6-suffixed names also rise by one per letter through idxH6
     * at 59.
     */
    public static final int idxB6 = 53;
    public static final int idxC0 = 16;
    public static final int idxC2 = 13;
    public static final int idxC4 = 7;
    public static final int idxC5 = 2;
    public static final int idxC6 = 54;
    public static final int idxD0 = 17;
    /**
     * Zero is the most frequent value in this block (idxA3, idxA5, idxD1, idxE3 and others). Index
     * 0 exists in every non-empty array but not in attrIdsd or attrIdsz, which have length 0.
     */
    public static final int idxD1 = 0;
    public static final int idxD2 = 14;
    public static final int idxD4 = 8;
    public static final int idxD5 = 3;
    public static final int idxD6 = 55;
    public static final int idxE0 = 18;
    public static final int idxE2 = 15;
    public static final int idxE3 = 0;
    public static final int idxE4 = 9;
    public static final int idxE5 = 4;
    public static final int idxE6 = 56;
    public static final int idxF0 = 19;
    public static final int idxF2 = 16;
    public static final int idxF3 = 1;
    public static final int idxF5 = 5;
    public static final int idxF6 = 57;
    public static final int idxG0 = 20;
    public static final int idxG2 = 19;
    public static final int idxG3 = 2;
    public static final int idxG5 = 6;
    public static final int idxG6 = 58;
    public static final int idxH0 = 21;
    public static final int idxH2 = 20;
    public static final int idxH4 = 2;
    public static final int idxH5 = 7;
    public static final int idxH6 = 59;
    public static final int idxI0 = 22;
    public static final int idxI1 = 0;
    public static final int idxI2 = 21;
    public static final int idxI3 = 0;
    public static final int idxI4 = 3;
    public static final int idxI5 = 8;
    /**
     * The 6-suffixed run steps from 59 at idxH6 to 62 here, then climbs by one per letter to 71 at
     * idxR6. Seventy-one is the largest value among all these constants, so counting from 0 it
     * needs an array of at least 72 entries; attrIdsE is that long.
     */
    public static final int idxI6 = 62;
    public static final int idxJ0 = 23;
    public static final int idxJ1 = 1;
    public static final int idxJ3 = 1;
    public static final int idxJ4 = 4;
    public static final int idxJ5 = 9;
    public static final int idxJ6 = 63;
    /**
     * The digit-free uppercase names, idxK through idxZ, take the values 0 through 15 in letter
     * order. When used against one array, that array needs at least 16 entries for idxZ to stay in
     * range.
     */
    public static final int idxK = 0;
    public static final int idxK0 = 24;
    public static final int idxK1 = 2;
    public static final int idxK2 = 0;
    public static final int idxK3 = 2;
    public static final int idxK4 = 5;
    public static final int idxK5 = 10;
    public static final int idxK6 = 64;
    public static final int idxL = 1;
    public static final int idxL0 = 25;
    public static final int idxL2 = 1;
    public static final int idxL4 = 6;
    public static final int idxL5 = 11;
    public static final int idxL6 = 65;
    public static final int idxM = 2;
    public static final int idxM0 = 26;
    public static final int idxM2 = 2;
    public static final int idxM5 = 12;
    public static final int idxM6 = 66;
    public static final int idxN = 3;
    public static final int idxN0 = 27;
    public static final int idxN2 = 3;
    public static final int idxN3 = 0;
    public static final int idxN5 = 13;
    public static final int idxN6 = 67;
    public static final int idxO = 4;
    public static final int idxO0 = 28;
    public static final int idxO3 = 1;
    public static final int idxO5 = 14;
    public static final int idxO6 = 68;
    public static final int idxP = 5;
    public static final int idxP0 = 29;
    public static final int idxP2 = 1;
    public static final int idxP3 = 2;
    public static final int idxP4 = 0;
    public static final int idxP5 = 15;
    public static final int idxP6 = 69;
    public static final int idxQ = 6;
    public static final int idxQ0 = 30;
    public static final int idxQ2 = 2;
    public static final int idxQ3 = 3;
    public static final int idxQ4 = 1;
    public static final int idxQ5 = 16;
    public static final int idxQ6 = 70;
    public static final int idxR = 7;
    public static final int idxR0 = 31;
    public static final int idxR2 = 3;
    public static final int idxR3 = 4;
    public static final int idxR4 = 2;
    public static final int idxR5 = 17;
    public static final int idxR6 = 71;
    public static final int idxS = 8;
    public static final int idxS0 = 32;
    public static final int idxS2 = 4;
    public static final int idxS4 = 3;
    public static final int idxS5 = 18;
    public static final int idxT = 9;
    public static final int idxT0 = 33;
    public static final int idxT2 = 6;
    public static final int idxT4 = 4;
    public static final int idxT5 = 19;
    /**
     * The 6-suffixed names start again from zero here: idxT6 is 0, idxU6 is 1 and idxV6 is 2. The
     * lowercase ones run from idxa6 at 26 to idxz6 at 51, which is one below idxA6 at 52.
     */
    public static final int idxT6 = 0;
    public static final int idxU = 10;
    public static final int idxU0 = 34;
    public static final int idxU2 = 7;
    public static final int idxU4 = 5;
    public static final int idxU5 = 20;
    public static final int idxU6 = 1;
    public static final int idxV = 11;
    public static final int idxV0 = 35;
    public static final int idxV2 = 8;
    public static final int idxV4 = 6;
    public static final int idxV5 = 21;
    public static final int idxV6 = 2;
    public static final int idxW = 12;
    public static final int idxW0 = 36;
    public static final int idxW2 = 9;
    public static final int idxW4 = 7;
    public static final int idxW5 = 22;
    public static final int idxX = 13;
    public static final int idxX0 = 37;
    public static final int idxX4 = 8;
    public static final int idxX5 = 23;
    public static final int idxY = 14;
    /**
     * The uppercase 0-suffixed run goes from 37 at idxX0 to 39 here, and idxZ0 follows at 40. A
     * position with no named constant is still a valid index whenever the array is long enough.
     */
    public static final int idxY0 = 39;
    public static final int idxY2 = 0;
    public static final int idxY4 = 9;
    public static final int idxY5 = 24;
    public static final int idxZ = 15;
    public static final int idxZ0 = 40;
    public static final int idxZ2 = 1;
    public static final int idxZ5 = 25;
    /**
     * The lowercase 0-suffixed names do not continue the uppercase run: idxa0 is 16, the same
     * value as idxC0. From idxm0 at 0 they count up by one per letter to idxz0 at 13.
     */
    public static final int idxa0 = 16;
    public static final int idxa1 = 41;
    public static final int idxa3 = 2;
    public static final int idxa6 = 26;
    public static final int idxb0 = 17;
    public static final int idxb3 = 3;
    public static final int idxb6 = 27;
    public static final int idxc0 = 18;
    public static final int idxc2 = 0;
    public static final int idxc3 = 4;
    public static final int idxc6 = 28;
    public static final int idxd0 = 19;
    public static final int idxd2 = 1;
    public static final int idxd3 = 5;
    public static final int idxd6 = 29;
    public static final int idxe0 = 20;
    public static final int idxe1 = 0;
    public static final int idxe2 = 2;
    public static final int idxe3 = 6;
    public static final int idxe6 = 30;
    public static final int idxf0 = 21;
    public static final int idxf1 = 1;
    public static final int idxf2 = 3;
    public static final int idxf3 = 7;
    public static final int idxf6 = 31;
    public static final int idxg0 = 23;
    public static final int idxg3 = 8;
    public static final int idxg5 = 0;
    public static final int idxg6 = 32;
    public static final int idxh1 = 0;
    public static final int idxh3 = 9;
    public static final int idxh6 = 33;
    public static final int idxi1 = 1;
    public static final int idxi2 = 0;
    public static final int idxi6 = 34;
    public static final int idxj1 = 2;
    public static final int idxj2 = 1;
    public static final int idxj6 = 35;
    public static final int idxk2 = 2;
    public static final int idxk3 = 0;
    public static final int idxk5 = 0;
    public static final int idxk6 = 36;
    /**
     * The digit-free lowercase names form two short runs, idxl through idxt at 0 to 8 and idxw
     * through idxy at 0 to 2. Equal values across the runs, such as idxl and idxw both being 0,
     * are expected.
     */
    public static final int idxl = 0;
    public static final int idxl2 = 3;
    public static final int idxl3 = 1;
    public static final int idxl4 = 0;
    public static final int idxl5 = 1;
    public static final int idxl6 = 37;
    public static final int idxm = 1;
    public static final int idxm0 = 0;
    public static final int idxm2 = 4;
    public static final int idxm3 = 2;
    public static final int idxm5 = 2;
    public static final int idxm6 = 38;
    public static final int idxn = 2;
    public static final int idxn0 = 1;
    public static final int idxn2 = 5;
    public static final int idxn3 = 3;
    public static final int idxn5 = 3;
    public static final int idxn6 = 39;
    public static final int idxo = 3;
    public static final int idxo0 = 2;
    public static final int idxo3 = 4;
    public static final int idxo5 = 4;
    public static final int idxo6 = 40;
    public static final int idxp = 4;
    public static final int idxp0 = 3;
    public static final int idxp2 = 0;
    public static final int idxp3 = 6;
    public static final int idxp5 = 5;
    public static final int idxp6 = 41;
    public static final int idxq = 5;
    public static final int idxq0 = 4;
    public static final int idxq2 = 1;
    public static final int idxq3 = 7;
    public static final int idxq5 = 6;
    public static final int idxq6 = 42;
    public static final int idxr = 6;
    public static final int idxr0 = 5;
    public static final int idxr2 = 2;
    public static final int idxr3 = 8;
    public static final int idxr4 = 0;
    public static final int idxr5 = 7;
    public static final int idxr6 = 43;
    public static final int idxs = 7;
    public static final int idxs0 = 6;
    public static final int idxs2 = 3;
    public static final int idxs3 = 9;
    public static final int idxs5 = 8;
    public static final int idxs6 = 44;
    public static final int idxt = 8;
    public static final int idxt0 = 7;
    public static final int idxt2 = 4;
    public static final int idxt3 = 10;
    public static final int idxt5 = 9;
    public static final int idxt6 = 45;
    public static final int idxu0 = 8;
    public static final int idxu2 = 5;
    public static final int idxu5 = 10;
    public static final int idxu6 = 46;
    public static final int idxv0 = 9;
    public static final int idxv2 = 6;
    public static final int idxv4 = 0;
    /**
     * The lowercase 5-suffixed names skip values here: idxu5 is 10, idxv5 is 12 and idxw5 is 14,
     * so 11 and 13 have no name in this run.
     */
    public static final int idxv5 = 12;
    public static final int idxv6 = 47;
    public static final int idxw = 0;
    public static final int idxw0 = 10;
    public static final int idxw2 = 7;
    public static final int idxw4 = 1;
    public static final int idxw5 = 14;
    public static final int idxw6 = 48;
    public static final int idxx = 1;
    public static final int idxx0 = 11;
    public static final int idxx2 = 8;
    public static final int idxx3 = 0;
    public static final int idxx4 = 2;
    public static final int idxx6 = 49;
    public static final int idxy = 2;
    public static final int idxy0 = 12;
    public static final int idxy2 = 9;
    public static final int idxy3 = 1;
    public static final int idxy4 = 3;
    public static final int idxy5 = 0;
    public static final int idxy6 = 50;
    public static final int idxz0 = 13;
    public static final int idxz1 = 0;
    public static final int idxz2 = 10;
    public static final int idxz4 = 4;
    public static final int idxz6 = 51;
    /**
     * These array fields are blank finals, so each must be assigned exactly once. The static block
     * below assigns them, and the compiler rejects the class if any is left unassigned or assigned
     * a second time. The final modifier fixes only the reference: every reader shares the one
     * array object stored in each field.
     */
    public static final int[] attrIdsa;
    public static final int[] attrIdsb;
    public static final int[] attrIdsc;
    public static final int[] attrIdsd;
    public static final int[] attrIdse;
    public static final int[] attrIdsf;
    public static final int[] attrIdsg;
    public static final int[] attrIdsh;
    public static final int[] attrIdsi;
    public static final int[] attrIdsj;
    public static final int[] attrIdsk;
    public static final int[] attrIdsu;
    public static final int[] attrIdsv;
    public static final int[] attrIdsz;
    public static final int[] attrIdsA;
    public static final int[] attrIdsB;
    public static final int[] attrIdsC;
    public static final int[] attrIdsD;
    public static final int[] attrIdsE;
    public static final int[] attrIdsF;
    public static final int[] attrIdsG;
    public static final int[] attrIdsH;
    public static final int[] attrIdsI;
    public static final int[] attrIdsJ;
    public static final int[] attrIdsh0;
    public static final int[] attrIdsi0;
    public static final int[] attrIdsj0;
    public static final int[] attrIdsk0;
    public static final int[] attrIdsl0;
    public static final int[] attrIdsb1;
    public static final int[] attrIdsc1;
    public static final int[] attrIdsd1;
    public static final int[] attrIdsg1;
    public static final int[] attrIdsk1;
    public static final int[] attrIdsl1;
    public static final int[] attrIdsm1;
    public static final int[] attrIdsn1;
    public static final int[] attrIdso1;
    public static final int[] attrIdsp1;
    public static final int[] attrIdsq1;
    public static final int[] attrIdsr1;
    public static final int[] attrIdss1;
    public static final int[] attrIdst1;
    public static final int[] attrIdsu1;
    public static final int[] attrIdsv1;
    public static final int[] attrIdsw1;
    public static final int[] attrIdsx1;
    public static final int[] attrIdsy1;
    public static final int[] attrIdsB1;
    public static final int[] attrIdsC1;
    public static final int[] attrIdsE1;
    public static final int[] attrIdsF1;
    public static final int[] attrIdsG1;
    public static final int[] attrIdsH1;
    public static final int[] attrIdsL1;
    public static final int[] attrIdsM1;
    public static final int[] attrIdsN1;
    public static final int[] attrIdsO1;
    public static final int[] attrIdsP1;
    public static final int[] attrIdsQ1;
    public static final int[] attrIdsR1;
    public static final int[] attrIdsS1;
    public static final int[] attrIdsT1;
    public static final int[] attrIdsU1;
    public static final int[] attrIdsV1;
    public static final int[] attrIdsW1;
    public static final int[] attrIdsX1;
    public static final int[] attrIdsY1;
    public static final int[] attrIdsZ1;
    public static final int[] attrIdsa2;
    public static final int[] attrIdsb2;
    public static final int[] attrIdsg2;
    public static final int[] attrIdsh2;
    public static final int[] attrIdso2;
    public static final int[] attrIdsJ2;
    public static final int[] attrIdsO2;
    public static final int[] attrIdsX2;
    public static final int[] attrIdsi3;
    public static final int[] attrIdsj3;
    public static final int[] attrIdsu3;
    public static final int[] attrIdsv3;
    public static final int[] attrIdsw3;
    public static final int[] attrIdsz3;
    public static final int[] attrIdsC3;
    public static final int[] attrIdsD3;
    public static final int[] attrIdsH3;
    public static final int[] attrIdsL3;
    public static final int[] attrIdsM3;
    public static final int[] attrIdsS3;
    public static final int[] attrIdsT3;
    public static final int[] attrIdsU3;
    public static final int[] attrIdsV3;
    public static final int[] attrIdsW3;
    public static final int[] attrIdsX3;
    public static final int[] attrIdsY3;
    public static final int[] attrIdsZ3;
    public static final int[] attrIdsa4;
    public static final int[] attrIdsb4;
    public static final int[] attrIdsc4;
    public static final int[] attrIdsd4;
    public static final int[] attrIdse4;
    public static final int[] attrIdsf4;
    public static final int[] attrIdsg4;
    public static final int[] attrIdsh4;
    public static final int[] attrIdsi4;
    public static final int[] attrIdsj4;
    public static final int[] attrIdsk4;
    public static final int[] attrIdsm4;
    public static final int[] attrIdsn4;
    public static final int[] attrIdso4;
    public static final int[] attrIdsp4;
    public static final int[] attrIdsq4;
    public static final int[] attrIdss4;
    public static final int[] attrIdst4;
    public static final int[] attrIdsu4;
    public static final int[] attrIdsF4;
    public static final int[] attrIdsG4;
    public static final int[] attrIdsM4;
    public static final int[] attrIdsN4;
    public static final int[] attrIdsO4;
    public static final int[] attrIdsZ4;
    public static final int[] attrIdsa5;
    public static final int[] attrIdsb5;
    public static final int[] attrIdsc5;
    public static final int[] attrIdsd5;
    public static final int[] attrIdse5;
    public static final int[] attrIdsf5;
    public static final int[] attrIdsh5;
    public static final int[] attrIdsi5;
    public static final int[] attrIdsj5;
    public static final int[] attrIdsx5;
    public static final int[] attrIdsz5;
    public static final int[] attrIdsS6;
    public static final int[] attrIdsW6;
    public static final int[] attrIdsX6;
    public static final int[] attrIdsY6;
    public static final int[] attrIdsZ6;
    /**
     * Unlike the fields above, these five arrays are filled in their declarations. Static field
     * initializers and static blocks run once, top to bottom, during class initialization, so
     * these five exist before the static block starts. Nothing in that block reads them, so their
     * place in the file does not change any value.
     */
    public static final int[] attrIdsa7 = {2130903351, 2130903958, 2130903959, 2130903960, 2130903961};
    public static final int[] attrIdsb7 = {16842752, 16842970, 2130903904, 2130903907, 2130904171};
    /**
     * Shared ids can sit at different positions. 2130903120 and 2130903121 are at positions 1 and
     * 2 here, but at 6 and 7 in attrIdso2, which also shares this array's first id, 16842964, with
     * attrIdsk.
     */
    public static final int[] attrIdsc7 = {16842964, 2130903120, 2130903121};
    /**
     * This array has one entry, so 0 is its only valid index. Its id, 16842948, also opens
     * attrIdso1, attrIdsp1, attrIdsr1, attrIdsW1 and attrIdso4, and sits at position 1 of
     * attrIdsX1.
     */
    public static final int[] attrIdsd7 = {16842948};
    public static final int[] attrIdse7 = {16842960, 16842994, 16842995};

    static {
        // The static block runs once, when the class is first initialized, for example on the
        // first read of an array field. Reading an idx constant alone does not start it, because
        // that value is inlined at compile time. attrIdsa gets 29 entries, so its valid positions
        // are 0 to 28; counting from 0, position 14 holds 2130903579.
        attrIdsa = new int[]{2130903111, 2130903118, 2130903119, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903398, 2130903417, 2130903418, 2130903449, 2130903571, 2130903579, 2130903585, 2130903586, 2130903590, 2130903609, 2130903631, 2130903754, 2130903884, 2130903933, 2130903940, 2130903941, 2130904060, 2130904064, 2130904196, 2130904210};
        // A single-entry array. Its id, 16842931, is also the first entry of attrIdst1, attrIdsY1
        // and attrIdse4.
        attrIdsb = new int[]{16842931};
        attrIdsc = new int[]{16843071};
        // new int[0] gives a non-null array of length 0. A loop over it runs zero times, and every
        // index, 0 included, throws ArrayIndexOutOfBoundsException. attrIdsz is built the same way
        // but is a separate object.
        attrIdsd = new int[0];
        // Overlap with attrIdsa does not carry positions over. 2130903571 is at position 3 here
        // but at 13 in attrIdsa, so an index is correct only for the array it was worked out
        // against.
        attrIdse = new int[]{2130903111, 2130903118, 2130903269, 2130903571, 2130904064, 2130904210};
        attrIdsf = new int[]{2130903480, 2130903615};
        attrIdsg = new int[]{16842994, 2130903184, 2130903187, 2130903743, 2130903744, 2130903880, 2130904004, 2130904012};
        // Six entries, so the valid positions are 0 to 5.
        attrIdsh = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // 16843161 is at position 1 here, at position 0 in attrIdsj on the next line, and is the
        // only entry of attrIdsc5. The same id therefore needs a different index in each of the
        // three arrays.
        attrIdsi = new int[]{16842960, 16843161};
        attrIdsj = new int[]{16843161, 16843849, 16843850, 16843851};
        // Nine entries, so positions 0 to 8. 2130903449, which also appears in attrIdsa, attrIdsH,
        // attrIdsw1 and several later arrays, is at position 3 here.
        attrIdsk = new int[]{16842964, 16843919, 16844096, 2130903449, 2130903481, 2130903732, 2130903733, 2130903734, 2130904050};
        attrIdsu = new int[]{2130904041, 2130904042, 2130904046, 2130904047};
        attrIdsv = new int[]{2130903728, 2130903729, 2130903730};
        attrIdsz = new int[0];
        attrIdsA = new int[]{16843033, 2130904030, 2130904193, 2130904194};
        attrIdsB = new int[]{16843074, 2130904187, 2130904188, 2130904189};
        attrIdsC = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        attrIdsD = new int[]{16842804, 2130903105, 2130903106, 2130903107, 2130903108, 2130903109, 2130903430, 2130903431, 2130903432, 2130903433, 2130903435, 2130903436, 2130903437, 2130903438, 2130903453, 2130903513, 2130903549, 2130903558, 2130903657, 2130903736, 2130904106, 2130904161};
        // This is one of the longest arrays in the class and the one long enough for the highest
        // constant, 71. Counting from 0 through the list, position 71 holds 2130903585, the entry
        // right after 2130903448.
        attrIdsE = new int[]{16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903078, 2130903083, 2130903084, 2130903085, 2130903086, 2130903103, 2130903157, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903189, 2130903190, 2130903216, 2130903227, 2130903282, 2130903283, 2130903284, 2130903286, 2130903287, 2130903288, 2130903289, 2130903314, 2130903316, 2130903338, 2130903369, 2130903414, 2130903415, 2130903416, 2130903420, 2130903425, 2130903442, 2130903443, 2130903446, 2130903447, 2130903448, 2130903585, 2130903603, 2130903739, 2130903740, 2130903741, 2130903742, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903910, 2130903911, 2130903912, 2130903932, 2130903934, 2130903948, 2130903950, 2130903951, 2130903952, 2130903977, 2130903978, 2130903979, 2130903980, 2130904022, 2130904023, 2130904071, 2130904129, 2130904131, 2130904132, 2130904133, 2130904135, 2130904136, 2130904137, 2130904138, 2130904149, 2130904150, 2130904213, 2130904214, 2130904216, 2130904217, 2130904253, 2130904267, 2130904268, 2130904269, 2130904270, 2130904271, 2130904272, 2130904273, 2130904274, 2130904275, 2130904276};
        // Twenty-two entries, so any constant above 21 is out of range for this array.
        attrIdsF = new int[]{2130903112, 2130903122, 2130903123, 2130903124, 2130903125, 2130903126, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136, 2130903587, 2130903588, 2130903810, 2130903890, 2130903892, 2130904251, 2130904252};
        attrIdsG = new int[]{16843065, 2130903576, 2130903610, 2130903824, 2130903997, 2130903999, 2130904225, 2130904228, 2130904233};
        attrIdsH = new int[]{2130903082, 2130903120, 2130903449, 2130903499, 2130903500, 2130903501, 2130903502, 2130903503, 2130903504, 2130903505, 2130903580, 2130903818, 2130903883, 2130903903, 2130903905, 2130903906, 2130903962};
        attrIdsI = new int[]{16843072, 2130903344, 2130903625};
        // attrIdsG4 begins with the same five ids as this array, then differs: position 5 holds
        // 2130903144 here but 2130903371 in attrIdsG4. Positions 0 to 4 agree between the two, and
        // position 5 and later do not.
        attrIdsJ = new int[]{16843039, 16843040, 16843840, 2130903120, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903149, 2130903150, 2130903151, 2130903152, 2130903565, 2130903759, 2130903760, 2130903761, 2130903903, 2130903905, 2130903906, 2130903909, 2130903984, 2130903992, 2130903996};
        attrIdsh0 = new int[]{2130903087};
        attrIdsi0 = new int[]{2130903947, 2130903995};
        attrIdsj0 = new int[]{16843071, 16843072, 2130903193, 2130903194, 2130903195, 2130903197, 2130903198, 2130903199, 2130903360, 2130903361, 2130903363, 2130903364, 2130903366};
        attrIdsk0 = new int[]{16843016, 2130903213, 2130903214, 2130903215};
        attrIdsl0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903219, 2130903220, 2130903224, 2130903225, 2130903228, 2130903229, 2130903230, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903243, 2130903244, 2130903245, 2130903247, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267, 2130903268, 2130903465, 2130903577, 2130903591, 2130903595, 2130903964, 2130903984, 2130903992, 2130904001, 2130904151, 2130904166};
        attrIdsb1 = new int[]{2130903218, 2130903239, 2130903240, 2130903241, 2130903981, 2130904013, 2130904014};
        attrIdsc1 = new int[]{2130903611, 2130903613, 2130903614};
        attrIdsd1 = new int[]{2130903258, 2130903261};
        attrIdsg1 = new int[]{2130903259, 2130903790, 2130903982};
        attrIdsk1 = new int[]{2130903273, 2130903274, 2130903275, 2130903367, 2130903483, 2130903484, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903490, 2130903498, 2130903560, 2130903813, 2130903971, 2130903973, 2130904051, 2130904196, 2130904198, 2130904199, 2130904206, 2130904209, 2130904212};
        attrIdsl1 = new int[]{2130903666, 2130903667};
        attrIdsm1 = new int[]{16843173, 16843551, 16844359, 2130903088, 2130903653};
        attrIdsn1 = new int[]{16843015, 2130903181, 2130903191, 2130903192};
        // Compare with attrIdsr1. Both start with the same thirteen ids, positions 0 to 12, and at
        // position 13 this array has 16843551.
        attrIdso1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903091, 2130903094, 2130903138, 2130903139, 2130903140, 2130903212, 2130903349, 2130903350, 2130903429, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903567, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903726, 2130903731, 2130903874, 2130903875, 2130903918, 2130903925, 2130903930, 2130903942, 2130903943, 2130903944, 2130904236, 2130904238, 2130904240, 2130904258};
        attrIdsp1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903138, 2130903139, 2130903140, 2130903212, 2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903346, 2130903349, 2130903350, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903567, 2130903660, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903726, 2130903727, 2130903731};
        attrIdsq1 = new int[]{2130903352, 2130903929};
        // This array holds two ids, 16843189 and 16843190, right after 16843072. That pushes
        // 16843551 from position 13, where it sits in attrIdso1, to 15 here. Inserting or removing
        // an id shifts every later position by the same amount, so any constant that points past
        // the change must move with it.
        attrIdsr1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903091, 2130903094, 2130903138, 2130903139, 2130903140, 2130903212, 2130903345, 2130903349, 2130903350, 2130903413, 2130903429, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903567, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903710, 2130903711, 2130903712, 2130903713, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903726, 2130903731, 2130903874, 2130903875, 2130903918, 2130903925, 2130903930, 2130903944, 2130904238, 2130904240};
        attrIdss1 = new int[]{2130903652, 2130904049};
        attrIdst1 = new int[]{16842931, 2130903663, 2130903664, 2130903665, 2130903714, 2130903724, 2130903725};
        attrIdsu1 = new int[]{2130903101, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903399, 2130903400, 2130903401, 2130903822};
        attrIdsv1 = new int[]{2130903099, 2130903100, 2130903137, 2130903281, 2130903434, 2130903564, 2130904021, 2130904172};
        // A one-entry array, so 0 is the only valid index. Its single id, 2130903449, is listed in
        // more of these arrays than most ids.
        attrIdsw1 = new int[]{2130903449};
        attrIdsx1 = new int[]{2130903272, 2130903449, 2130903491, 2130903492, 2130903577, 2130904001, 2130904005};
        attrIdsy1 = new int[]{2130903141, 2130903142};
        attrIdsB1 = new int[]{16842766, 2130903120, 2130903121, 2130903156, 2130903449, 2130903465, 2130903506, 2130903507, 2130903577, 2130903589, 2130903812, 2130903939, 2130903964, 2130903984, 2130903992, 2130904001, 2130904247};
        attrIdsC1 = new int[]{2130903141};
        attrIdsE1 = new int[]{2130903642, 2130903737};
        attrIdsF1 = new int[]{2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556};
        attrIdsG1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903548, 2130903557, 2130903558, 2130903559, 2130904245};
        attrIdsH1 = new int[]{16843017, 16843264, 2130903562};
        // attrIdsM1 on the next line is this array without its middle entry. 16842961 is at
        // position 2 here and at position 1 there.
        attrIdsL1 = new int[]{16842755, 16842960, 16842961};
        attrIdsM1 = new int[]{16842755, 16842961};
        attrIdsN1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        attrIdsO1 = new int[]{16843173, 16844052};
        attrIdsP1 = new int[]{2130903090, 2130903153, 2130903175, 2130903368, 2130903389, 2130903604, 2130903605, 2130903606, 2130903607, 2130903901, 2130903966, 2130903967, 2130903968, 2130904260};
        // These seven ids occur in the same order in attrIdsJ at positions 14 to 20. An index into
        // this array plus 14 gives the position of the same id in attrIdsJ; for example,
        // 2130903903 is at 3 here and at 17 there.
        attrIdsQ1 = new int[]{2130903759, 2130903760, 2130903761, 2130903903, 2130903905, 2130903906, 2130903909};
        attrIdsR1 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903391, 2130903563, 2130903874, 2130903876, 2130904236, 2130904238, 2130904240};
        // Positions 0 to 15 match attrIdsU1 exactly, and the tail differs. Here position 16 holds
        // 2130904262, while attrIdsU1 has 2130904261 there and 2130904262 at 17.
        attrIdsS1 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903391, 2130903563, 2130903874, 2130903876, 2130904238, 2130904240, 2130904262, 2130904263, 2130904264, 2130904265, 2130904266};
        attrIdsT1 = new int[]{2130903391, 2130903429, 2130903563, 2130903650, 2130903876, 2130903918, 2130903920, 2130903921, 2130903922, 2130903923, 2130904015, 2130904238};
        attrIdsU1 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903391, 2130903563, 2130903874, 2130903876, 2130904238, 2130904240, 2130904261, 2130904262, 2130904263, 2130904264, 2130904265};
        attrIdsV1 = new int[]{2130903563, 2130903876, 2130903877, 2130903878, 2130903893, 2130903895, 2130903896, 2130904242, 2130904243, 2130904244, 2130904255, 2130904256, 2130904257};
        attrIdsW1 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903138, 2130903139, 2130903140, 2130903212, 2130903349, 2130903350, 2130903567, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903726, 2130903731, 2130903811, 2130903815, 2130903823, 2130903827};
        attrIdsX1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903418, 2130903423, 2130903816, 2130904000};
        attrIdsY1 = new int[]{16842931, 16842996, 16842997, 16843137};
        attrIdsZ1 = new int[]{2130903608, 2130903612};
        attrIdsa2 = new int[]{16843436, 16843437};
        attrIdsb2 = new int[]{2130903113, 2130903114, 2130903115, 2130903116};
        attrIdsg2 = new int[]{2130903762, 2130903763, 2130903764, 2130903765, 2130903766, 2130903767};
        attrIdsh2 = new int[]{16843296, 16843916, 2130904008, 2130904009, 2130904010, 2130904011};
        attrIdso2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903120, 2130903121, 2130903377, 2130903449, 2130903590, 2130903592, 2130903593, 2130903594, 2130903596, 2130903597, 2130903964, 2130903984, 2130903992, 2130904052, 2130904053, 2130904211};
        attrIdsJ2 = new int[]{16842766, 2130903217, 2130903981, 2130904014};
        attrIdsO2 = new int[]{16843277, 2130903402, 2130903403, 2130903404, 2130903405, 2130903889, 2130903949, 2130904277, 2130904278, 2130904279};
        attrIdsX2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903623, 2130903635, 2130903636, 2130903643, 2130903644, 2130903648};
        attrIdsi3 = new int[]{16843237, 2130903196, 2130903219, 2130903221, 2130903222, 2130903223, 2130903224, 2130903964, 2130903984, 2130903992, 2130904043, 2130904052, 2130904053};
        attrIdsj3 = new int[]{16843015, 2130903181, 2130903183, 2130903185, 2130903186, 2130903191, 2130903211, 2130903226, 2130903466, 2130903473, 2130904249};
        attrIdsu3 = new int[]{2130904044, 2130904045};
        attrIdsv3 = new int[]{2130903419, 2130903421, 2130903422, 2130903424, 2130903658};
        attrIdsw3 = new int[]{2130903191, 2130904249};
        // These two ids, 2130903984 and 2130903992, also appear one after the other in many later
        // arrays, such as attrIdso2, attrIdsi3, attrIdsF4, attrIdsG4, attrIdsO4 and attrIdsz5,
        // each time at a different position.
        attrIdsz3 = new int[]{2130903984, 2130903992};
        attrIdsC3 = new int[]{2130904175, 2130904176, 2130904177, 2130904229, 2130904230, 2130904231};
        attrIdsD3 = new int[]{16843958, 16844159, 2130903736};
        attrIdsH3 = new int[]{16842804, 16844159, 2130903736};
        attrIdsL3 = new int[]{2130903260, 2130903651};
        attrIdsM3 = new int[]{2130903755, 2130903757, 2130903883, 2130904061, 2130904197};
        attrIdsS3 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        attrIdsT3 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903089, 2130903353, 2130903596, 2130903597, 2130903891, 2130903998, 2130904219};
        attrIdsU3 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903938, 2130904054};
        attrIdsV3 = new int[]{2130903828, 2130903829, 2130903830, 2130903831, 2130903832, 2130903833};
        attrIdsW3 = new int[]{2130903091, 2130903094, 2130903429, 2130903873, 2130903875, 2130903918, 2130903942, 2130903943, 2130903944, 2130904238};
        attrIdsX3 = new int[]{2130903894, 2130903897};
        attrIdsY3 = new int[]{2130903097, 2130903390, 2130903660, 2130903834, 2130903874, 2130904002};
        attrIdsZ3 = new int[]{2130903406, 2130903661};
        attrIdsa4 = new int[]{2130904103, 2130904104, 2130904105};
        attrIdsb4 = new int[]{16843093, 16843097, 16843173, 2130903758, 2130903984};
        attrIdsc4 = new int[]{2130903120, 2130903449, 2130903621, 2130903622, 2130903627, 2130903628, 2130903632, 2130903633, 2130903634, 2130903646, 2130903647, 2130903648, 2130903656, 2130903817};
        attrIdsd4 = new int[]{2130903570, 2130903630, 2130903819, 2130903903, 2130903909};
        attrIdse4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903159, 2130903421, 2130903422, 2130903440, 2130903449, 2130903570, 2130903622, 2130903624, 2130903626, 2130903627, 2130903628, 2130903629, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903645, 2130903648, 2130903649, 2130903817, 2130903984, 2130903992, 2130904055, 2130904056, 2130904057, 2130904058, 2130904220};
        attrIdsf4 = new int[]{2130903257, 2130904102};
        attrIdsg4 = new int[]{2130903102, 2130903426, 2130903427, 2130903428, 2130903735, 2130903807, 2130903814, 2130903879, 2130903887, 2130903899, 2130903965, 2130904025, 2130904026, 2130904027, 2130904028, 2130904029, 2130904221, 2130904222, 2130904223};
        attrIdsh4 = new int[]{16843126, 16843465, 2130903900};
        attrIdsi4 = new int[]{2130904040};
        attrIdsj4 = new int[]{16842972, 16843551, 2130903702, 2130903874, 2130904258};
        // Its only id, 2130903790, is at position 1 of attrIdsg1.
        attrIdsk4 = new int[]{2130903790};
        attrIdsm4 = new int[]{2130903825, 2130904250};
        attrIdsn4 = new int[]{2130903902, 2130903908};
        attrIdso4 = new int[]{16842948, 16842987, 16842993, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903662, 2130903963, 2130904020, 2130904031};
        attrIdsp4 = new int[]{2130903616};
        attrIdsq4 = new int[]{2130903148};
        attrIdss4 = new int[]{16842804, 16843087, 16843088, 2130903407, 2130903409, 2130903449, 2130903561, 2130903578, 2130903883, 2130904052, 2130904053, 2130904195};
        attrIdst4 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903092, 2130903093, 2130903104, 2130903262, 2130903343, 2130903408, 2130903566, 2130903570, 2130903578, 2130903598, 2130903659, 2130903945, 2130903946, 2130903974, 2130903975, 2130903976, 2130904059, 2130904068, 2130904248, 2130904259};
        attrIdsu4 = new int[]{2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382};
        attrIdsF4 = new int[]{2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903984, 2130903992, 2130904052, 2130904053};
        // This array matches the first five ids of attrIdsJ; from position 5 onward the two hold
        // different ids.
        attrIdsG4 = new int[]{16843039, 16843040, 16843840, 2130903120, 2130903143, 2130903371, 2130903984, 2130903992};
        attrIdsM4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903568, 2130903569, 2130903654, 2130903655, 2130903826, 2130904173, 2130904174, 2130904178, 2130904179, 2130904180, 2130904184, 2130904185, 2130904186, 2130904190, 2130904191, 2130904192, 2130904225, 2130904226, 2130904227, 2130904232};
        attrIdsN4 = new int[]{2130904017, 2130904018, 2130904019};
        attrIdsO4 = new int[]{16843039, 2130903076, 2130903095, 2130903117, 2130903120, 2130903121, 2130903449, 2130903808, 2130903984, 2130903992};
        attrIdsZ4 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903933};
        attrIdsa5 = new int[]{16842960, 2130903351};
        // Same six ids in the same order as attrIdsh, but built as a new array. The two fields
        // therefore refer to different objects: == between them is false, while Arrays.equals
        // returns true.
        attrIdsb5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrIdsc5 = new int[]{16843161};
        attrIdsd5 = new int[]{2130903410};
        attrIdse5 = new int[]{16843044, 16843045, 16843074, 2130904003, 2130904024, 2130904069, 2130904070, 2130904072, 2130904181, 2130904182, 2130904183, 2130904224, 2130904234, 2130904235};
        // Its single id, 2130904249, is the last entry of attrIdsj3 at position 10 and of
        // attrIdsw3 at position 1.
        attrIdsf5 = new int[]{2130904249};
        attrIdsh5 = new int[]{16842754, 16842994, 16843087};
        attrIdsi5 = new int[]{2130904073, 2130904074, 2130904075, 2130904076, 2130904077, 2130904078, 2130904079, 2130904080, 2130904081, 2130904082, 2130904083, 2130904084, 2130904085, 2130904086, 2130904087, 2130904088, 2130904089, 2130904090, 2130904091, 2130904092, 2130904093, 2130904094, 2130904096, 2130904097, 2130904099, 2130904100, 2130904101};
        attrIdsj5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903549, 2130903558, 2130904106, 2130904161};
        attrIdsx5 = new int[]{2130904156};
        // Another long array. Like attrIdsB1, attrIdsJ2, attrIdsS3 and attrIdsM4, it begins with
        // 16842766. Its length also bounds which constants are usable as indices here.
        attrIdsz5 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903164, 2130903165, 2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173, 2130903174, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903474, 2130903475, 2130903482, 2130903572, 2130903573, 2130903574, 2130903575, 2130903581, 2130903582, 2130903583, 2130903584, 2130903913, 2130903914, 2130903915, 2130903916, 2130903917, 2130903926, 2130903927, 2130903928, 2130903935, 2130903936, 2130903937, 2130903984, 2130903992, 2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038, 2130904039, 2130904065, 2130904066, 2130904067};
        attrIdsS6 = new int[]{16842804, 2130903463, 2130903464};
        attrIdsW6 = new int[]{16842927, 16843072, 2130903182, 2130903270, 2130903271, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903754, 2130903756, 2130903809, 2130903817, 2130903881, 2130903882, 2130903933, 2130904060, 2130904062, 2130904063, 2130904196, 2130904200, 2130904201, 2130904202, 2130904203, 2130904204, 2130904205, 2130904207, 2130904208};
        attrIdsX6 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903120};
        attrIdsY6 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904236};
        // This is the last assignment in the static block. Class initialization runs at most once
        // and other threads wait for it to finish, so any code that reads these fields afterwards
        // sees every array fully built.
        attrIdsZ6 = new int[]{16842960, 2130903110, 2130903347, 2130903348, 2130903444, 2130903661, 2130903871, 2130903918, 2130904032, 2130904237, 2130904239};
    }
}
