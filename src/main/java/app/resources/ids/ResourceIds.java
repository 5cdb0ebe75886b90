/*
 * Declares a table of named int values and int arrays as public static final fields of a single
 * final class with no methods, so callers reach every value by name through the class. The ID_
 * fields are compile-time constants, so javac copies each value into any class that reads it. A
 * reader therefore keeps the old number until it is recompiled, and reading an ID_ field does not
 * initialize this class. The ARRAY_ fields are assigned in textual order by the class's static
 * initializer when the class is first initialized. From then on, every reader shares those same
 * array objects.
 */
package app.resources.ids;

/**
 * Declared final, so no subclass can be made. Every member is static, so nothing here depends on
 * an instance. Within each name suffix the values mostly climb by one per letter, but runs restart
 * at 0 and overlap, so a number alone does not identify one name.
 */
public final class ResourceIds {

  /**
   * ID_A0 through ID_Z0 climb one per letter from 7 to 32 with no gap: twenty-six values, since 32
   * − 7 + 1 = 26.
   */
  public static final int ID_A0 = 7;

  /**
   * ID_A1 through ID_V1 run from 1 to 22 with no gap. This run starts at 1 rather than 0, so ID_A1
   * holds the same 1 as ID_Y1, ID_k1, ID_t1 and ID_w1.
   */
  public static final int ID_A1 = 1;

  /**
   * ID_A2 = 11 and ID_B2 = 12 sit just above ID_z2 = 10. ID_C2 then jumps to 15 and ID_D2 to 16,
   * and no 2-suffix name in this class holds 13 or 14.
   */
  public static final int ID_A2 = 11;

  /**
   * ID_A3 through ID_G3 hold 10 through 16. ID_H3 then skips to 19, and no 3-suffix name here
   * holds 17 or 18.
   */
  public static final int ID_A3 = 10;

  /**
   * ID_A5 = 19 is one above ID_z5 = 18, the top of the lowercase run that starts at ID_h5 = 0. The
   * uppercase names climb to ID_I5 = 27, jump to ID_J5 = 30 and end at ID_N5 = 34.
   */
  public static final int ID_A5 = 19;

  /**
   * ID_A7, ID_S7 and ID_b7 all hold 14. These three compare equal, and javac rejects any two of
   * them as case labels in one switch statement because the labels would be duplicates.
   */
  public static final int ID_A7 = 14;

  /**
   * ID_A8 = 48 is one above ID_z8 = 47, the end of the run ID_a8 = 22 through ID_z8 = 47. From
   * here the uppercase 8-suffix names climb to ID_Q8 = 66.
   */
  public static final int ID_A8 = 48;

  /**
   * ID_B0 = 8, while ID_b0 = 7 equals ID_A0. Java identifiers are case sensitive, so names that
   * differ only in case are separate fields whose values need not match.
   */
  public static final int ID_B0 = 8;

  public static final int ID_B1 = 2;

  public static final int ID_B2 = 12;

  /**
   * ID_B3 = 11 equals ID_A2, ID_E0, ID_K1, ID_P, ID_Y6, ID_f0, ID_q4 and ID_s5. A reverse lookup
   * from value to name over this class finds several names for 11.
   */
  public static final int ID_B3 = 11;

  /**
   * ID_B4 = 0 and ID_C4 = 1 form a two-value run. The 4-suffix names restart at 0 many times:
   * ID_E4, ID_I4, ID_M4, ID_P4, ID_i4, ID_t4 and ID_y4 also hold 0.
   */
  public static final int ID_B4 = 0;

  public static final int ID_B5 = 20;

  public static final int ID_B8 = 49;

  public static final int ID_C0 = 9;

  public static final int ID_C1 = 3;

  public static final int ID_C2 = 15;

  public static final int ID_C3 = 12;

  public static final int ID_C4 = 1;

  public static final int ID_C5 = 21;

  /**
   * ID_C7 and ID_E7 both hold 0. ID_E7 then starts a run that climbs one per letter through ID_Z7
   * = 21.
   */
  public static final int ID_C7 = 0;

  public static final int ID_C8 = 50;

  public static final int ID_D0 = 10;

  public static final int ID_D1 = 4;

  public static final int ID_D2 = 16;

  public static final int ID_D3 = 13;

  public static final int ID_D5 = 22;

  public static final int ID_D8 = 51;

  /**
   * ID_E through ID_P, the uppercase names with no digit, hold 0 through 11 with no gap or repeat:
   * twelve values, since 11 − 0 + 1 = 12.
   */
  public static final int ID_E = 0;

  public static final int ID_E0 = 11;

  public static final int ID_E1 = 5;

  public static final int ID_E3 = 14;

  public static final int ID_E4 = 0;

  public static final int ID_E5 = 23;

  public static final int ID_E7 = 0;

  public static final int ID_E8 = 52;

  public static final int ID_F = 1;

  public static final int ID_F0 = 12;

  public static final int ID_F1 = 6;

  public static final int ID_F2 = 0;

  public static final int ID_F3 = 15;

  public static final int ID_F4 = 1;

  public static final int ID_F5 = 24;

  public static final int ID_F7 = 1;

  public static final int ID_F8 = 53;

  public static final int ID_G = 2;

  public static final int ID_G0 = 13;

  public static final int ID_G1 = 7;

  public static final int ID_G3 = 16;

  public static final int ID_G4 = 2;

  public static final int ID_G5 = 25;

  public static final int ID_G7 = 2;

  public static final int ID_G8 = 54;

  public static final int ID_H = 3;

  public static final int ID_H0 = 14;

  public static final int ID_H1 = 8;

  public static final int ID_H2 = 0;

  public static final int ID_H3 = 19;

  public static final int ID_H5 = 26;

  public static final int ID_H6 = 0;

  public static final int ID_H7 = 3;

  public static final int ID_H8 = 55;

  public static final int ID_I = 4;

  public static final int ID_I0 = 15;

  public static final int ID_I1 = 9;

  public static final int ID_I2 = 1;

  public static final int ID_I3 = 20;

  public static final int ID_I4 = 0;

  public static final int ID_I5 = 27;

  public static final int ID_I7 = 4;

  public static final int ID_I8 = 56;

  public static final int ID_J = 5;

  public static final int ID_J0 = 16;

  public static final int ID_J1 = 10;

  public static final int ID_J4 = 1;

  /**
   * ID_J5 = 30 follows ID_I5 = 27, so no 5-suffix name here holds 28 or 29. The 8-suffix names
   * have a matching two-value jump at the same letter, from ID_I8 = 56 to ID_J8 = 59.
   */
  public static final int ID_J5 = 30;

  public static final int ID_J6 = 0;

  public static final int ID_J7 = 5;

  /**
   * Because of the jump from ID_I8 = 56, the seventeen names ID_A8 through ID_Q8 span 66 − 48 + 1
   * = 19 values. 57 and 58 belong to no 8-suffix name in this class.
   */
  public static final int ID_J8 = 59;

  public static final int ID_K = 6;

  public static final int ID_K0 = 17;

  public static final int ID_K1 = 11;

  /**
   * ID_K3, ID_L3 and ID_M3 hold 0, 1 and 2. ID_X3 to ID_Z3 and ID_m3 to ID_o3 repeat exactly these
   * three values.
   */
  public static final int ID_K3 = 0;

  public static final int ID_K4 = 2;

  public static final int ID_K5 = 31;

  public static final int ID_K6 = 1;

  public static final int ID_K7 = 6;

  public static final int ID_K8 = 60;

  public static final int ID_L = 7;

  public static final int ID_L0 = 18;

  public static final int ID_L1 = 12;

  public static final int ID_L3 = 1;

  public static final int ID_L5 = 32;

  public static final int ID_L6 = 2;

  public static final int ID_L7 = 7;

  public static final int ID_L8 = 61;

  public static final int ID_M = 8;

  public static final int ID_M0 = 19;

  public static final int ID_M1 = 13;

  /**
   * ID_M2, ID_N2 and ID_O2 hold 0, 1 and 2. The pairs ID_H2 and ID_I2, and ID_m2 and ID_n2, are
   * shorter runs over the same opening values 0 and 1.
   */
  public static final int ID_M2 = 0;

  public static final int ID_M3 = 2;

  public static final int ID_M4 = 0;

  public static final int ID_M5 = 33;

  public static final int ID_M7 = 8;

  public static final int ID_M8 = 62;

  public static final int ID_N = 9;

  public static final int ID_N0 = 20;

  public static final int ID_N1 = 14;

  public static final int ID_N2 = 1;

  public static final int ID_N4 = 1;

  public static final int ID_N5 = 34;

  /**
   * ID_N6 = 0 starts a run that reaches ID_Z6 = 12, one step per letter. That gives 13 values for
   * the thirteen letters N through Z.
   */
  public static final int ID_N6 = 0;

  public static final int ID_N7 = 9;

  public static final int ID_N8 = 63;

  public static final int ID_O = 10;

  public static final int ID_O0 = 21;

  public static final int ID_O1 = 15;

  public static final int ID_O2 = 2;

  /**
   * ID_O3 = 1 opens a run through ID_V3 = 9 that has one gap: ID_R3 = 4 is followed by ID_S3 = 6.
   * Among the 3-suffix names, only ID_v3 holds 5.
   */
  public static final int ID_O3 = 1;

  public static final int ID_O6 = 1;

  public static final int ID_O7 = 10;

  public static final int ID_O8 = 64;

  public static final int ID_P = 11;

  public static final int ID_P0 = 22;

  public static final int ID_P1 = 16;

  public static final int ID_P3 = 2;

  public static final int ID_P4 = 0;

  public static final int ID_P6 = 2;

  public static final int ID_P7 = 11;

  public static final int ID_P8 = 65;

  public static final int ID_Q0 = 23;

  public static final int ID_Q1 = 17;

  public static final int ID_Q3 = 3;

  public static final int ID_Q4 = 1;

  public static final int ID_Q6 = 3;

  public static final int ID_Q7 = 12;

  public static final int ID_Q8 = 66;

  public static final int ID_R0 = 24;

  public static final int ID_R1 = 18;

  public static final int ID_R3 = 4;

  public static final int ID_R4 = 2;

  public static final int ID_R6 = 4;

  public static final int ID_R7 = 13;

  public static final int ID_S0 = 25;

  public static final int ID_S1 = 19;

  public static final int ID_S3 = 6;

  public static final int ID_S4 = 3;

  public static final int ID_S6 = 5;

  public static final int ID_S7 = 14;

  /**
   * ID_S8, ID_T8 and ID_U8 hold 0, 1 and 2. The other 8-suffix names start at ID_a8 = 22, so no
   * 8-suffix name here holds 3 through 21.
   */
  public static final int ID_S8 = 0;

  public static final int ID_T0 = 26;

  public static final int ID_T1 = 20;

  public static final int ID_T3 = 7;

  public static final int ID_T4 = 4;

  public static final int ID_T6 = 6;

  public static final int ID_T7 = 15;

  public static final int ID_T8 = 1;

  /**
   * ID_U through ID_Z hold 0 through 5, restarting at 0 after ID_P = 11. So ID_U equals ID_E, and
   * ID_Z equals ID_J.
   */
  public static final int ID_U = 0;

  public static final int ID_U0 = 27;

  public static final int ID_U1 = 21;

  public static final int ID_U3 = 8;

  public static final int ID_U5 = 0;

  public static final int ID_U6 = 7;

  public static final int ID_U7 = 16;

  public static final int ID_U8 = 2;

  public static final int ID_V = 1;

  public static final int ID_V0 = 28;

  public static final int ID_V1 = 22;

  public static final int ID_V3 = 9;

  public static final int ID_V6 = 8;

  public static final int ID_V7 = 17;

  public static final int ID_W = 2;

  public static final int ID_W0 = 29;

  public static final int ID_W6 = 9;

  public static final int ID_W7 = 18;

  public static final int ID_X = 3;

  public static final int ID_X0 = 30;

  /**
   * ID_X1 = 0 and ID_Y1 = 1 restart at 0 after ID_V1 = 22, which leaves ID_Y1 and ID_A1 with the
   * same value.
   */
  public static final int ID_X1 = 0;

  public static final int ID_X3 = 0;

  public static final int ID_X6 = 10;

  public static final int ID_X7 = 19;

  public static final int ID_Y = 4;

  public static final int ID_Y0 = 31;

  public static final int ID_Y1 = 1;

  public static final int ID_Y3 = 1;

  public static final int ID_Y6 = 11;

  public static final int ID_Y7 = 20;

  public static final int ID_Z = 5;

  public static final int ID_Z0 = 32;

  public static final int ID_Z3 = 2;

  public static final int ID_Z5 = 0;

  public static final int ID_Z6 = 12;

  public static final int ID_Z7 = 21;

  /**
   * ID_a0 through ID_o0 climb from 6 to 20. ID_a0 shares its 6 with ID_z0, the end of the later
   * run from ID_t0.
   */
  public static final int ID_a0 = 6;

  /**
   * ID_a1 through ID_e1 hold 33 through 37. ID_f1 then jumps to 39, and no 1-suffix name here
   * holds 38.
   */
  public static final int ID_a1 = 33;

  /**
   * ID_a4 through ID_g4 hold 3 through 9, which overlaps the ID_i4 to ID_p4 run of 0 through 7.
   * For example, ID_c4 and ID_n4 both hold 5.
   */
  public static final int ID_a4 = 3;

  public static final int ID_a7 = 13;

  public static final int ID_a8 = 22;

  public static final int ID_b0 = 7;

  public static final int ID_b1 = 34;

  public static final int ID_b4 = 4;

  public static final int ID_b6 = 0;

  public static final int ID_b7 = 14;

  public static final int ID_b8 = 23;

  public static final int ID_c0 = 8;

  public static final int ID_c1 = 35;

  public static final int ID_c4 = 5;

  public static final int ID_c7 = 15;

  public static final int ID_c8 = 24;

  public static final int ID_d0 = 9;

  public static final int ID_d1 = 36;

  public static final int ID_d4 = 6;

  public static final int ID_d7 = 16;

  public static final int ID_d8 = 25;

  public static final int ID_e0 = 10;

  public static final int ID_e1 = 37;

  public static final int ID_e4 = 7;

  /**
   * ID_e6 = 0 starts a run to ID_n6 = 9, ten values for the ten letters e through n. ID_b6 holds
   * the same 0 on its own.
   */
  public static final int ID_e6 = 0;

  public static final int ID_e7 = 17;

  public static final int ID_e8 = 26;

  public static final int ID_f0 = 11;

  public static final int ID_f1 = 39;

  public static final int ID_f4 = 8;

  public static final int ID_f6 = 1;

  public static final int ID_f7 = 18;

  public static final int ID_f8 = 27;

  public static final int ID_g0 = 12;

  public static final int ID_g1 = 40;

  /**
   * ID_g3 through ID_j3 hold 0 through 3. Later, ID_q3 through ID_z3 start again at 0 and reach 9.
   */
  public static final int ID_g3 = 0;

  public static final int ID_g4 = 9;

  public static final int ID_g6 = 2;

  public static final int ID_g7 = 19;

  public static final int ID_g8 = 28;

  public static final int ID_h0 = 13;

  public static final int ID_h1 = 41;

  public static final int ID_h3 = 1;

  /**
   * ID_h5 = 0 begins a run of nineteen values through ID_z5 = 18, one per letter from h to z (18 −
   * 0 + 1 = 19). Its 0 is shared with ID_U5 and ID_Z5.
   */
  public static final int ID_h5 = 0;

  public static final int ID_h6 = 3;

  public static final int ID_h7 = 20;

  public static final int ID_h8 = 29;

  public static final int ID_i0 = 14;

  public static final int ID_i3 = 2;

  public static final int ID_i4 = 0;

  public static final int ID_i5 = 1;

  public static final int ID_i6 = 4;

  public static final int ID_i7 = 21;

  public static final int ID_i8 = 30;

  public static final int ID_j0 = 15;

  public static final int ID_j1 = 0;

  public static final int ID_j3 = 3;

  public static final int ID_j4 = 1;

  public static final int ID_j5 = 2;

  public static final int ID_j6 = 5;

  public static final int ID_j7 = 22;

  public static final int ID_j8 = 31;

  public static final int ID_k0 = 16;

  public static final int ID_k1 = 1;

  public static final int ID_k4 = 2;

  public static final int ID_k5 = 3;

  public static final int ID_k6 = 6;

  public static final int ID_k7 = 23;

  public static final int ID_k8 = 32;

  /**
   * ID_l through ID_s, the lowercase names with no digit, hold 0 through 7 with no gap. ID_v, ID_w
   * and ID_x start again at 0 and reach 2.
   */
  public static final int ID_l = 0;

  public static final int ID_l0 = 17;

  public static final int ID_l1 = 2;

  public static final int ID_l4 = 3;

  public static final int ID_l5 = 4;

  public static final int ID_l6 = 7;

  public static final int ID_l7 = 24;

  public static final int ID_l8 = 33;

  public static final int ID_m = 1;

  public static final int ID_m0 = 18;

  public static final int ID_m1 = 3;

  /**
   * ID_m2 = 0 and ID_n2 = 1 repeat the first two values of the ID_p2 run that follows.
   */
  public static final int ID_m2 = 0;

  public static final int ID_m3 = 0;

  public static final int ID_m4 = 4;

  public static final int ID_m5 = 5;

  public static final int ID_m6 = 8;

  public static final int ID_m7 = 25;

  public static final int ID_m8 = 34;

  public static final int ID_n = 2;

  public static final int ID_n0 = 19;

  public static final int ID_n1 = 4;

  public static final int ID_n2 = 1;

  public static final int ID_n3 = 1;

  public static final int ID_n4 = 5;

  public static final int ID_n5 = 6;

  public static final int ID_n6 = 9;

  public static final int ID_n8 = 35;

  public static final int ID_o = 3;

  public static final int ID_o0 = 20;

  public static final int ID_o1 = 5;

  public static final int ID_o3 = 2;

  public static final int ID_o4 = 6;

  public static final int ID_o5 = 7;

  public static final int ID_o7 = 0;

  public static final int ID_o8 = 36;

  public static final int ID_p = 4;

  public static final int ID_p1 = 6;

  /**
   * ID_p2 through ID_z2 hold 0 through 10 with no gap, eleven values in all.
   */
  public static final int ID_p2 = 0;

  public static final int ID_p4 = 7;

  public static final int ID_p5 = 8;

  public static final int ID_p7 = 1;

  public static final int ID_p8 = 37;

  public static final int ID_q = 5;

  public static final int ID_q2 = 1;

  public static final int ID_q3 = 0;

  /**
   * ID_q4 = 11 follows ID_p4 = 7, a jump of four, and ID_r4 = 12 comes next. No 4-suffix name here
   * holds 10, and only ID_f4 and ID_g4 hold 8 and 9.
   */
  public static final int ID_q4 = 11;

  public static final int ID_q5 = 9;

  public static final int ID_q7 = 2;

  public static final int ID_q8 = 38;

  public static final int ID_r = 6;

  /**
   * ID_r0 = 3 equals ID_w0. It is the only lowercase 0-suffix name outside both the ID_a0 to ID_o0
   * run and the ID_t0 to ID_z0 run.
   */
  public static final int ID_r0 = 3;

  public static final int ID_r2 = 2;

  public static final int ID_r3 = 1;

  public static final int ID_r4 = 12;

  public static final int ID_r5 = 10;

  public static final int ID_r7 = 3;

  public static final int ID_r8 = 39;

  public static final int ID_s = 7;

  public static final int ID_s1 = 0;

  public static final int ID_s2 = 3;

  public static final int ID_s3 = 2;

  public static final int ID_s5 = 11;

  public static final int ID_s6 = 0;

  public static final int ID_s7 = 4;

  public static final int ID_s8 = 40;

  /**
   * ID_t0 through ID_z0 hold 0 through 6, seven values for seven letters. ID_z0 therefore equals
   * ID_a0.
   */
  public static final int ID_t0 = 0;

  public static final int ID_t1 = 1;

  public static final int ID_t2 = 4;

  public static final int ID_t3 = 3;

  public static final int ID_t4 = 0;

  public static final int ID_t5 = 12;

  public static final int ID_t6 = 1;

  public static final int ID_t7 = 5;

  public static final int ID_t8 = 41;

  public static final int ID_u0 = 1;

  public static final int ID_u2 = 5;

  public static final int ID_u3 = 4;

  public static final int ID_u4 = 1;

  public static final int ID_u5 = 13;

  public static final int ID_u6 = 2;

  public static final int ID_u7 = 6;

  public static final int ID_u8 = 42;

  public static final int ID_v = 0;

  public static final int ID_v0 = 2;

  public static final int ID_v1 = 0;

  public static final int ID_v2 = 6;

  public static final int ID_v3 = 5;

  public static final int ID_v4 = 2;

  public static final int ID_v5 = 14;

  public static final int ID_v6 = 3;

  public static final int ID_v7 = 7;

  public static final int ID_v8 = 43;

  public static final int ID_w = 1;

  public static final int ID_w0 = 3;

  public static final int ID_w1 = 1;

  public static final int ID_w2 = 7;

  public static final int ID_w3 = 6;

  public static final int ID_w5 = 15;

  public static final int ID_w6 = 4;

  public static final int ID_w7 = 8;

  public static final int ID_w8 = 44;

  public static final int ID_x = 2;

  public static final int ID_x0 = 4;

  public static final int ID_x1 = 2;

  public static final int ID_x2 = 8;

  public static final int ID_x3 = 7;

  public static final int ID_x5 = 16;

  public static final int ID_x6 = 5;

  public static final int ID_x7 = 9;

  public static final int ID_x8 = 45;

  public static final int ID_y0 = 5;

  public static final int ID_y2 = 9;

  public static final int ID_y3 = 8;

  /**
   * ID_y4 = 0 and ID_z4 = 1 close the 4-suffix names with another two-value run starting at 0.
   */
  public static final int ID_y4 = 0;

  public static final int ID_y5 = 17;

  public static final int ID_y6 = 6;

  public static final int ID_y7 = 10;

  public static final int ID_y8 = 46;

  public static final int ID_z0 = 6;

  public static final int ID_z1 = 0;

  public static final int ID_z2 = 10;

  public static final int ID_z3 = 9;

  public static final int ID_z4 = 1;

  public static final int ID_z5 = 18;

  public static final int ID_z6 = 7;

  /**
   * ID_z7 = 12 follows ID_y7 = 10. The lowercase run from ID_o7 = 0 therefore has no name for 11,
   * a value that ID_P7 holds.
   */
  public static final int ID_z7 = 12;

  public static final int ID_z8 = 47;

  /**
   * final fixes only the reference, not the contents: an element of ARRAY_a can still be written
   * through this field, and every reader sees the change because all share one array. ARRAY_a
   * holds 29 values in ascending order, so its valid indexes run from 0 to 28.
   */
  public static final int[] ARRAY_a = {2130968656, 2130968663, 2130968664, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968920, 2130968952, 2130968964, 2130968998, 2130969114, 2130969121, 2130969127, 2130969128, 2130969132, 2130969153, 2130969176, 2130969302, 2130969407, 2130969466, 2130969485, 2130969486, 2130969620, 2130969624, 2130969768, 2130969781};

  /**
   * ARRAY_b has length 1, so only index 0 is valid. The same holds for ARRAY_c below.
   */
  public static final int[] ARRAY_b = {16842931};

  public static final int[] ARRAY_c = {16843071};

  /**
   * ARRAY_d has length 0. A loop over it runs zero times, and reading ARRAY_d[0] throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int[] ARRAY_d = {};

  /**
   * Five of ARRAY_e's six values also appear in ARRAY_a, in the same relative order. 2130968802 is
   * the one value absent from ARRAY_a.
   */
  public static final int[] ARRAY_e = {2130968656, 2130968663, 2130968802, 2130969114, 2130969624, 2130969781};

  public static final int[] ARRAY_f = {2130969028, 2130969159};

  public static final int[] ARRAY_g = {16842994, 2130968717, 2130968718, 2130969291, 2130969292, 2130969402, 2130969566, 2130969570};

  /**
   * ARRAY_C6 holds the same six values in the same order. The two are separate array objects, so
   * ARRAY_h == ARRAY_C6 is false while Arrays.equals on them is true.
   */
  public static final int[] ARRAY_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

  /**
   * ARRAY_i ends with 16843161. That value is the only element of ARRAY_D6 and the first element
   * of ARRAY_j.
   */
  public static final int[] ARRAY_i = {16842960, 16843161};

  public static final int[] ARRAY_j = {16843161, 16843849, 16843850, 16843851};

  public static final int[] ARRAY_k = {16842964, 16843919, 16844096, 2130968998, 2130969029, 2130969279, 2130969280, 2130969609};

  public static final int[] ARRAY_t = {2130969603, 2130969604, 2130969606, 2130969607};

  public static final int[] ARRAY_u = {2130969275, 2130969276, 2130969277};

  public static final int[] ARRAY_y = {16843033, 2130969593, 2130969766, 2130969767};

  public static final int[] ARRAY_z = {16843074, 2130969762, 2130969763, 2130969764};

  public static final int[] ARRAY_A = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

  public static final int[] ARRAY_B = {16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968976, 2130968978, 2130968979, 2130968980, 2130968982, 2130968983, 2130968984, 2130968985, 2130969004, 2130969060, 2130969091, 2130969100, 2130969203, 2130969282, 2130969680, 2130969736};

  /**
   * Values are in ascending order, which Arrays.binarySearch needs in order to give a defined
   * result. Example: searching for 2130968592 finds it absent between 2130968591 at index 14 and
   * 2130968593 at index 15. The call then returns −(15) − 1 = −16.
   */
  public static final int[] ARRAY_C = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968616, 2130968622, 2130968623, 2130968624, 2130968625, 2130968648, 2130968692, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968720, 2130968721, 2130968749, 2130968759, 2130968817, 2130968819, 2130968820, 2130968822, 2130968823, 2130968824, 2130968826, 2130968849, 2130968851, 2130968862, 2130968892, 2130968942, 2130968947, 2130968948, 2130968966, 2130968971, 2130968989, 2130968990, 2130968994, 2130968995, 2130968997, 2130969127, 2130969146, 2130969287, 2130969288, 2130969289, 2130969290, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969436, 2130969437, 2130969438, 2130969465, 2130969467, 2130969493, 2130969495, 2130969496, 2130969497, 2130969539, 2130969544, 2130969546, 2130969547, 2130969581, 2130969582, 2130969636, 2130969703, 2130969706, 2130969707, 2130969708, 2130969710, 2130969711, 2130969712, 2130969713, 2130969724, 2130969725, 2130969783, 2130969784, 2130969786, 2130969787, 2130969827, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851, 2130969852, 2130969853};

  public static final int[] ARRAY_D = {2130968657, 2130968667, 2130968668, 2130968670, 2130968671, 2130968672, 2130969129, 2130969130, 2130969350, 2130969415, 2130969825, 2130969826};

  public static final int[] ARRAY_Q = {16843065, 2130969119, 2130969154, 2130969363, 2130969558, 2130969560, 2130969795, 2130969798, 2130969800};

  public static final int[] ARRAY_R = {2130968665, 2130968998, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969122, 2130969406, 2130969429, 2130969431, 2130969432};

  public static final int[] ARRAY_S = {16843072, 2130969170};

  public static final int[] ARRAY_T = {16843039, 16843040, 16843840, 2130968665, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968685, 2130968686, 2130968687, 2130969107, 2130969307, 2130969308, 2130969309, 2130969429, 2130969431, 2130969432, 2130969435, 2130969551, 2130969554};

  public static final int[] ARRAY_p0 = {2130968629};

  public static final int[] ARRAY_q0 = {16843071, 16843072, 2130968724, 2130968725, 2130968726, 2130968728, 2130968729, 2130968730, 2130968883, 2130968884, 2130968886, 2130968887, 2130968889};

  public static final int[] ARRAY_s0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968752, 2130968753, 2130968757, 2130968758, 2130968760, 2130968761, 2130968762, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968775, 2130968776, 2130968777, 2130968779, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130969016, 2130969120, 2130969133, 2130969138, 2130969511, 2130969551, 2130969554, 2130969562, 2130969726, 2130969741};

  public static final int[] ARRAY_i1 = {2130968751, 2130968771, 2130968772, 2130968773, 2130969548, 2130969571, 2130969573};

  public static final int[] ARRAY_q1 = {2130969155, 2130969157, 2130969158};

  public static final int[] ARRAY_r1 = {2130968791, 2130968794};

  public static final int[] ARRAY_u1 = {2130968792, 2130969338, 2130969549};

  public static final int[] ARRAY_y1 = {2130968807, 2130968808, 2130968809, 2130968890, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969045, 2130969102, 2130969353, 2130969534, 2130969536, 2130969610, 2130969768, 2130969770, 2130969771, 2130969778, 2130969782};

  public static final int[] ARRAY_W1 = {2130969213, 2130969214};

  public static final int[] ARRAY_Z1 = {16843173, 16843551, 16844359, 2130968630, 2130969199};

  public static final int[] ARRAY_a2 = {16843015, 2130968715, 2130968722, 2130968723};

  /**
   * ARRAY_e2 shares most of these values but not their positions. At index 13 this array holds
   * 16843551, while ARRAY_e2 holds 16843189 there, because ARRAY_e2 inserts two values after its
   * first thirteen. An index taken from one array cannot be reused on the other.
   */
  public static final int[] ARRAY_b2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968634, 2130968635, 2130968674, 2130968675, 2130968676, 2130968744, 2130968872, 2130968873, 2130968975, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969110, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969273, 2130969278, 2130969396, 2130969397, 2130969444, 2130969452, 2130969458, 2130969487, 2130969488, 2130969489, 2130969803, 2130969805, 2130969807, 2130969832};

  public static final int[] ARRAY_c2 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968674, 2130968675, 2130968676, 2130968744, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968869, 2130968872, 2130968873, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969110, 2130969207, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969273, 2130969274, 2130969278};

  public static final int[] ARRAY_d2 = {2130968875, 2130969457};

  /**
   * Holds values missing from ARRAY_b2, such as 16843189 and 16843190, and lacks some of
   * ARRAY_b2's values, such as 2130969233 and 2130969256.
   */
  public static final int[] ARRAY_e2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968634, 2130968635, 2130968674, 2130968675, 2130968676, 2130968744, 2130968868, 2130968872, 2130968873, 2130968940, 2130968975, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969110, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969257, 2130969258, 2130969259, 2130969260, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969273, 2130969278, 2130969396, 2130969397, 2130969444, 2130969452, 2130969458, 2130969489, 2130969805, 2130969807};

  public static final int[] ARRAY_f2 = {2130969198, 2130969608};

  public static final int[] ARRAY_g2 = {16842931, 2130969210, 2130969211, 2130969212, 2130969261, 2130969271, 2130969272};

  public static final int[] ARRAY_h2 = {2130968646, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968921, 2130968922, 2130968924, 2130969359};

  public static final int[] ARRAY_i2 = {2130968642, 2130968643, 2130968673, 2130968816, 2130968981, 2130969106, 2130969580, 2130969750};

  /**
   * The single value 2130968998 also appears in ARRAY_a, ARRAY_k, ARRAY_R, ARRAY_k2, ARRAY_o2,
   * ARRAY_p3, ARRAY_e5, ARRAY_g5 and ARRAY_r6.
   */
  public static final int[] ARRAY_j2 = {2130968998};

  public static final int[] ARRAY_k2 = {2130968806, 2130968998, 2130969039, 2130969120, 2130969562, 2130969567};

  public static final int[] ARRAY_l2 = {2130968677, 2130968678};

  public static final int[] ARRAY_o2 = {16842766, 2130968665, 2130968666, 2130968691, 2130968998, 2130969016, 2130969051, 2130969052, 2130969120, 2130969131, 2130969352, 2130969483, 2130969511, 2130969551, 2130969554, 2130969562, 2130969816};

  /**
   * Its one element, 2130968677, is also the first element of ARRAY_l2.
   */
  public static final int[] ARRAY_E2 = {2130968677};

  public static final int[] ARRAY_G2 = {2130969187, 2130969283};

  public static final int[] ARRAY_J2 = {2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098};

  public static final int[] ARRAY_K2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969090, 2130969099, 2130969100, 2130969101, 2130969812};

  public static final int[] ARRAY_L2 = {16843017, 16843264, 2130969103};

  /**
   * ARRAY_Q2 is this array with its middle element 16842960 removed. Index 1 therefore holds
   * 16842960 here but 16842961 in ARRAY_Q2.
   */
  public static final int[] ARRAY_P2 = {16842755, 16842960, 16842961};

  public static final int[] ARRAY_Q2 = {16842755, 16842961};

  public static final int[] ARRAY_R2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

  public static final int[] ARRAY_S2 = {16843173, 16844052};

  public static final int[] ARRAY_T2 = {2130968632, 2130968688, 2130968709, 2130968891, 2130968911, 2130969147, 2130969148, 2130969149, 2130969151, 2130969427, 2130969513, 2130969514, 2130969531, 2130969834};

  public static final int[] ARRAY_U2 = {2130969307, 2130969308, 2130969309, 2130969429, 2130969431, 2130969432, 2130969435};

  public static final int[] ARRAY_V2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968913, 2130969105, 2130969396, 2130969398, 2130969803, 2130969805, 2130969807};

  /**
   * ARRAY_Y2 has the same length of 21, and both arrays match in their first sixteen elements.
   * From index 16 they differ: this array holds 2130969836 there and ARRAY_Y2 holds 2130969835.
   */
  public static final int[] ARRAY_W2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968913, 2130969105, 2130969396, 2130969398, 2130969805, 2130969807, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840};

  public static final int[] ARRAY_X2 = {2130968913, 2130968975, 2130969105, 2130969196, 2130969398, 2130969444, 2130969446, 2130969447, 2130969448, 2130969449, 2130969574, 2130969805};

  /**
   * Ends at 2130969839, one element before ARRAY_W2's final 2130969840. ARRAY_Y2 instead begins
   * its last five with 2130969835.
   */
  public static final int[] ARRAY_Y2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968913, 2130969105, 2130969396, 2130969398, 2130969805, 2130969807, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839};

  public static final int[] ARRAY_Z2 = {2130969105, 2130969398, 2130969399, 2130969400, 2130969417, 2130969419, 2130969420, 2130969809, 2130969810, 2130969811, 2130969829, 2130969830, 2130969831};

  public static final int[] ARRAY_a3 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968674, 2130968675, 2130968676, 2130968744, 2130968872, 2130968873, 2130969110, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969273, 2130969278, 2130969351, 2130969355, 2130969362, 2130969366};

  public static final int[] ARRAY_b3 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968964, 2130968969, 2130969356, 2130969561};

  public static final int[] ARRAY_c3 = {16842931, 16842996, 16842997, 16843137};

  public static final int[] ARRAY_d3 = {2130969152, 2130969156};

  public static final int[] ARRAY_e3 = {16843436, 16843437};

  public static final int[] ARRAY_f3 = {2130968658, 2130968659, 2130968660, 2130968661};

  public static final int[] ARRAY_k3 = {2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315};

  public static final int[] ARRAY_l3 = {16843296, 2130969568, 2130969569};

  public static final int[] ARRAY_p3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968665, 2130968666, 2130968899, 2130968998, 2130969132, 2130969134, 2130969135, 2130969136, 2130969139, 2130969140, 2130969511, 2130969551, 2130969554, 2130969611, 2130969612};

  public static final int[] ARRAY_J3 = {2130968750, 2130969548, 2130969573};

  public static final int[] ARRAY_N3 = {16843277, 2130968928, 2130968929, 2130968930, 2130968931, 2130969413, 2130969494, 2130969867, 2130969868, 2130969869};

  public static final int[] ARRAY_W3 = {16843191, 16843192, 16843193, 16843194, 2130969168, 2130969180, 2130969181, 2130969188, 2130969189, 2130969193};

  public static final int[] ARRAY_h4 = {16843237, 2130968727, 2130968752, 2130968754, 2130968755, 2130968756, 2130968757, 2130969511, 2130969551, 2130969554, 2130969605, 2130969611, 2130969612};

  public static final int[] ARRAY_s4 = {2130968722, 2130968743, 2130969817};

  public static final int[] ARRAY_w4 = {2130968965, 2130968967, 2130968968, 2130968970, 2130969204};

  /**
   * Both values also appear in ARRAY_s4, which adds 2130968743 between them. 2130969817 alone is
   * the only element of ARRAY_G6.
   */
  public static final int[] ARRAY_x4 = {2130968722, 2130969817};

  /**
   * This pair also appears together in ARRAY_s0, ARRAY_o2, ARRAY_p3, ARRAY_h4, ARRAY_g5, ARRAY_o6
   * and ARRAY_D7.
   */
  public static final int[] ARRAY_A4 = {2130969551, 2130969554};

  /**
   * ARRAY_H4 differs from this array only in its first element, 16842804 instead of 16843958.
   */
  public static final int[] ARRAY_D4 = {16843958, 16844159, 2130969282};

  public static final int[] ARRAY_H4 = {16842804, 16844159, 2130969282};

  public static final int[] ARRAY_L4 = {2130968793, 2130969197};

  public static final int[] ARRAY_O4 = {2130969303, 2130969305, 2130969406, 2130969621, 2130969769};

  public static final int[] ARRAY_U4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

  public static final int[] ARRAY_V4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968631, 2130968876, 2130969139, 2130969140, 2130969416, 2130969559, 2130969789};

  public static final int[] ARRAY_W4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969482, 2130969613};

  public static final int[] ARRAY_X4 = {2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372};

  public static final int[] ARRAY_Y4 = {2130968634, 2130968635, 2130968975, 2130969395, 2130969397, 2130969444, 2130969487, 2130969488, 2130969489, 2130969805};

  public static final int[] ARRAY_Z4 = {2130969418, 2130969421};

  public static final int[] ARRAY_a5 = {2130968638, 2130968912, 2130969207, 2130969373, 2130969396, 2130969563};

  public static final int[] ARRAY_b5 = {2130968932, 2130969208};

  public static final int[] ARRAY_c5 = {2130969677, 2130969678, 2130969679};

  public static final int[] ARRAY_d5 = {16843093, 16843097, 16843173, 2130969306, 2130969551};

  public static final int[] ARRAY_e5 = {2130968665, 2130968998, 2130969166, 2130969167, 2130969172, 2130969173, 2130969177, 2130969178, 2130969179, 2130969191, 2130969192, 2130969193, 2130969202, 2130969357};

  public static final int[] ARRAY_f5 = {2130969113, 2130969175, 2130969358, 2130969429, 2130969435};

  public static final int[] ARRAY_g5 = {16842931, 16842964, 16842973, 16843039, 2130968694, 2130968967, 2130968968, 2130968987, 2130968998, 2130969113, 2130969167, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969190, 2130969193, 2130969194, 2130969357, 2130969551, 2130969554, 2130969614, 2130969615, 2130969616, 2130969617, 2130969790};

  public static final int[] ARRAY_O5 = {2130968790, 2130969675};

  public static final int[] ARRAY_P5 = {2130968647, 2130968972, 2130968973, 2130968974, 2130969281, 2130969347, 2130969354, 2130969401, 2130969411, 2130969423, 2130969512, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969791, 2130969792, 2130969793};

  public static final int[] ARRAY_Q5 = {16843126, 16843465, 2130969426};

  public static final int[] ARRAY_R5 = {2130969602};

  public static final int[] ARRAY_S5 = {16842972, 16843551, 2130969249, 2130969396, 2130969832};

  public static final int[] ARRAY_T5 = {2130969338};

  public static final int[] ARRAY_V5 = {2130969364, 2130969824};

  public static final int[] ARRAY_W5 = {2130969428, 2130969434};

  public static final int[] ARRAY_X5 = {16842948, 16842987, 16842993, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969209, 2130969510, 2130969579, 2130969594};

  public static final int[] ARRAY_Y5 = {2130969161};

  public static final int[] ARRAY_a6 = {2130968684};

  public static final int[] ARRAY_c6 = {16842970, 16843039, 16843296, 16843364, 2130968795, 2130968867, 2130968934, 2130969108, 2130969141, 2130969206, 2130969490, 2130969491, 2130969537, 2130969538, 2130969618, 2130969628, 2130969833};

  /**
   * The consecutive values skip 2130968899 between indexes 4 and 5. That value appears in
   * ARRAY_p3.
   */
  public static final int[] ARRAY_d6 = {2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904};

  public static final int[] ARRAY_o6 = {2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130969551, 2130969554, 2130969611, 2130969612};

  public static final int[] ARRAY_p6 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969111, 2130969112, 2130969200, 2130969201, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969759, 2130969760, 2130969761, 2130969765, 2130969795, 2130969796, 2130969797, 2130969799};

  public static final int[] ARRAY_q6 = {2130969576, 2130969577, 2130969578};

  public static final int[] ARRAY_r6 = {16843039, 2130968613, 2130968636, 2130968662, 2130968665, 2130968666, 2130968998, 2130969348};

  public static final int[] ARRAY_A6 = {16842930, 16843126, 16843131, 16843362, 2130969466};

  public static final int[] ARRAY_B6 = {16842960, 2130968874};

  /**
   * Same contents as ARRAY_h but a distinct object, so writing an element of one leaves the other
   * unchanged.
   */
  public static final int[] ARRAY_C6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

  public static final int[] ARRAY_D6 = {16843161};

  public static final int[] ARRAY_E6 = {2130968935};

  public static final int[] ARRAY_F6 = {16843044, 16843045, 16843074, 2130969565, 2130969587, 2130969632, 2130969633, 2130969637, 2130969756, 2130969757, 2130969758, 2130969794, 2130969801, 2130969802};

  public static final int[] ARRAY_G6 = {2130969817};

  public static final int[] ARRAY_I6 = {16842754, 16842994, 16843087};

  public static final int[] ARRAY_M6 = {2130969640, 2130969642, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969669, 2130969671, 2130969673, 2130969674};

  public static final int[] ARRAY_n7 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969091, 2130969100, 2130969680, 2130969736};

  public static final int[] ARRAY_B7 = {2130969731};

  /**
   * Values are in ascending order, with the seven smaller values first at indexes 0 through 6.
   */
  public static final int[] ARRAY_D7 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969030, 2130969115, 2130969116, 2130969117, 2130969118, 2130969123, 2130969124, 2130969125, 2130969126, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969454, 2130969455, 2130969456, 2130969479, 2130969480, 2130969481, 2130969551, 2130969554, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969625, 2130969626, 2130969627};

  public static final int[] ARRAY_R8 = {16842804, 2130969014, 2130969015};

  public static final int[] ARRAY_V8 = {16842927, 16843072, 2130968716, 2130968804, 2130968805, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130969302, 2130969304, 2130969349, 2130969357, 2130969404, 2130969405, 2130969466, 2130969620, 2130969622, 2130969623, 2130969768, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969779, 2130969780};

  public static final int[] ARRAY_W8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968665};

  public static final int[] ARRAY_X8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969803};

  public static final int[] ARRAY_Y8 = {16842960, 2130968654, 2130968870, 2130968871, 2130968992, 2130969208, 2130969393, 2130969444, 2130969595, 2130969804, 2130969806};

  /**
   * Its first value, 2130968874, is also the second element of ARRAY_B6.
   */
  public static final int[] ARRAY_Z8 = {2130968874, 2130969505, 2130969506, 2130969507, 2130969508};

  public static final int[] ARRAY_a9 = {16842752, 16842970, 2130969430, 2130969433, 2130969748};

  public static final int[] ARRAY_b9 = {16842964, 2130968665, 2130968666};

  /**
   * Its one value, 16842948, is also the first element of ARRAY_b2, ARRAY_c2, ARRAY_e2, ARRAY_a3
   * and ARRAY_X5.
   */
  public static final int[] ARRAY_c9 = {16842948};

  /**
   * Textually last, so the static initializer assigns it after every other ARRAY_ field. Other
   * classes only see the fields once initialization has finished, so they never observe a null
   * here.
   */
  public static final int[] ARRAY_d9 = {16842960, 16842994, 16842995};
}
