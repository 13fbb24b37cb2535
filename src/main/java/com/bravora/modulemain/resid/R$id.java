/*
 * Declares a fixed table of named int constants in two families: id_ plus one or two letters or
 * digits, and mbridge_ plus words. Fields appear in ASCII order of their full names, but only the
 * mbridge_ values follow that order. The id_ values put single-character names first.
 * Two-character names are then ordered by their second character (digits, then lowercase, then A,
 * then B), and within that by first character, with lowercase before uppercase. Every value lies
 * between 2131296346 and 2131301633, so any two differ by at most 5287. Each field is a
 * compile-time constant, so compiled readers hold their own copy and see a changed value only
 * after they are recompiled.
 */
package com.bravora.modulemain.resid;

/**
 * Holder of int constants, one per name, each used as a lookup key elsewhere in the program. The
 * class is final and its only constructor is private, so it can be neither instantiated nor
 * subclassed; every member is a static field read through the class name.
 */
public final class R$id {
  /**
   * Smallest value in the id_A column. The A column runs from id_A (2131296475) up to id_AA
   * (2131301450). Within it, every A entry sits one column step above the matching z entry. For
   * example, id_z0 is 2131296536 and id_A0 is 2131296537.
   */
  public static final int id_A = 2131296475;

  /**
   * Declaration order puts id_A0 right after id_A, yet its value falls in the block of names whose
   * second character is 0. That block opens with id_a0 (2131296504), so id_A0 (2131296537) sits
   * just under id_B0 (2131296538) and far below id_a1 (2131296845). Neighbours must be found by
   * value, not by position in the file.
   */
  public static final int id_A0 = 2131296537;

  /**
   * The block of names ending in 1 starts at id_a1 (2131296845), exactly one above id_Z0
   * (2131296844), and ends at id_Z1 (2131297001). id_A1 is 77 above id_a1 and one above id_z1
   * (2131296921), where the lowercase first letters of this block run out.
   */
  public static final int id_A1 = 2131296922;

  public static final int id_A2 = 2131297086;

  public static final int id_A3 = 2131297213;

  public static final int id_A4 = 2131297314;

  public static final int id_A5 = 2131297475;

  public static final int id_A6 = 2131297551;

  public static final int id_A7 = 2131297652;

  public static final int id_A8 = 2131297720;

  public static final int id_A9 = 2131297813;

  /**
   * id_AA (2131301450) comes two above id_zA (2131301448). The number 2131301449 lies between them
   * and is not assigned to any name here.
   */
  public static final int id_AA = 2131301450;

  /**
   * Names ending in lowercase a fill 2131297857 (id_aa) to 2131297992 (id_Za), which is 136
   * numbers for 52 names, so the block has free numbers inside it. id_Aa (2131297912) is one above
   * id_za (2131297911), the same lowercase-to-uppercase step seen in the digit blocks.
   */
  public static final int id_Aa = 2131297912;

  public static final int id_Ab = 2131298105;

  public static final int id_Ac = 2131298239;

  public static final int id_Ad = 2131298415;

  public static final int id_Ae = 2131298541;

  public static final int id_Af = 2131298613;

  public static final int id_Ag = 2131298677;

  public static final int id_Ah = 2131298743;

  public static final int id_Ai = 2131298822;

  public static final int id_Aj = 2131298926;

  public static final int id_Ak = 2131299049;

  public static final int id_Al = 2131299115;

  /**
   * The block of names ending in m runs from id_am (2131299351) to id_Zm (2131299478). The next
   * block starts at id_an (2131299481), so no field here holds 2131299479 or 2131299480. id_Am is
   * one above id_zm (2131299398).
   */
  public static final int id_Am = 2131299399;

  public static final int id_An = 2131299563;

  public static final int id_Ao = 2131299672;

  public static final int id_Ap = 2131299787;

  public static final int id_Aq = 2131299891;

  public static final int id_Ar = 2131299952;

  public static final int id_As = 2131300029;

  public static final int id_At = 2131300161;

  public static final int id_Au = 2131300287;

  public static final int id_Av = 2131300437;

  public static final int id_Aw = 2131300657;

  public static final int id_Ax = 2131300765;

  public static final int id_Ay = 2131301200;

  /**
   * id_Az (2131301308) and id_Bz (2131301322) are 14 apart, the widest step between adjacent names
   * in the block ending in z. The next widest is 10, from id_Fz (2131301326) to id_Gz
   * (2131301336).
   */
  public static final int id_Az = 2131301308;

  /**
   * id_B (2131296476) is one above id_A (2131296475). Where neighbours differ by exactly one,
   * there is no free int between them. A new entry placed between them in value order would
   * require renumbering the ones after it.
   */
  public static final int id_B = 2131296476;

  /**
   * id_y0 through id_E0 take seven consecutive values, 2131296535 to 2131296541, and cross from
   * lowercase to uppercase first letters with no gap. id_B0 (2131296538) sits inside that run, so
   * no number is free between it and id_A0 or id_C0.
   */
  public static final int id_B0 = 2131296538;

  public static final int id_B1 = 2131296926;

  public static final int id_B2 = 2131297087;

  public static final int id_B3 = 2131297214;

  public static final int id_B4 = 2131297315;

  public static final int id_B5 = 2131297477;

  public static final int id_B6 = 2131297552;

  public static final int id_B7 = 2131297653;

  public static final int id_B8 = 2131297721;

  public static final int id_B9 = 2131297815;

  /**
   * Names whose second character is A run from id_aA (2131301366) through id_ZA (2131301513). In
   * this table, they are the last complete set before the short B set.
   */
  public static final int id_BA = 2131301451;

  /**
   * id_ya through id_Ca take five consecutive values, 2131297910 to 2131297914, so id_Ba
   * (2131297913) has no free number on either side. id_Da then jumps to 2131297917.
   */
  public static final int id_Ba = 2131297913;

  public static final int id_Bb = 2131298106;

  public static final int id_Bc = 2131298240;

  public static final int id_Bd = 2131298417;

  public static final int id_Be = 2131298543;

  public static final int id_Bf = 2131298614;

  public static final int id_Bg = 2131298678;

  public static final int id_Bh = 2131298744;

  public static final int id_Bi = 2131298827;

  public static final int id_Bj = 2131298927;

  public static final int id_Bk = 2131299050;

  public static final int id_Bl = 2131299116;

  /**
   * id_Am (2131299399) and id_Bm (2131299402) leave two numbers between them. id_Bm, id_Cm and
   * id_Dm then follow at 2131299402, 2131299403 and 2131299404, before id_Em jumps to 2131299413.
   */
  public static final int id_Bm = 2131299402;

  public static final int id_Bn = 2131299564;

  public static final int id_Bo = 2131299673;

  public static final int id_Bp = 2131299788;

  public static final int id_Bq = 2131299892;

  public static final int id_Br = 2131299953;

  public static final int id_Bs = 2131300032;

  public static final int id_Bt = 2131300163;

  public static final int id_Bu = 2131300288;

  public static final int id_Bv = 2131300447;

  public static final int id_Bw = 2131300658;

  public static final int id_Bx = 2131300766;

  public static final int id_By = 2131301201;

  public static final int id_Bz = 2131301322;

  public static final int id_C = 2131296477;

  public static final int id_C0 = 2131296539;

  /**
   * id_C1 (2131296936) is 10 above id_B1 (2131296926). From there, id_C1, id_D1 and id_E1 take
   * 2131296936 to 2131296938, and id_F1 follows at 2131296941.
   */
  public static final int id_C1 = 2131296936;

  public static final int id_C2 = 2131297088;

  public static final int id_C3 = 2131297216;

  public static final int id_C4 = 2131297328;

  public static final int id_C5 = 2131297478;

  public static final int id_C6 = 2131297553;

  public static final int id_C7 = 2131297654;

  public static final int id_C8 = 2131297722;

  public static final int id_C9 = 2131297816;

  public static final int id_CA = 2131301452;

  public static final int id_Ca = 2131297914;

  public static final int id_Cb = 2131298107;

  public static final int id_Cc = 2131298241;

  public static final int id_Cd = 2131298421;

  public static final int id_Ce = 2131298546;

  public static final int id_Cf = 2131298615;

  public static final int id_Cg = 2131298679;

  public static final int id_Ch = 2131298745;

  public static final int id_Ci = 2131298828;

  public static final int id_Cj = 2131298928;

  public static final int id_Ck = 2131299051;

  public static final int id_Cl = 2131299117;

  public static final int id_Cm = 2131299403;

  public static final int id_Cn = 2131299565;

  public static final int id_Co = 2131299674;

  public static final int id_Cp = 2131299789;

  public static final int id_Cq = 2131299894;

  public static final int id_Cr = 2131299954;

  public static final int id_Cs = 2131300034;

  public static final int id_Ct = 2131300164;

  public static final int id_Cu = 2131300294;

  public static final int id_Cv = 2131300449;

  public static final int id_Cw = 2131300659;

  public static final int id_Cx = 2131300774;

  public static final int id_Cy = 2131301203;

  public static final int id_Cz = 2131301323;

  public static final int id_D = 2131296478;

  public static final int id_D0 = 2131296540;

  public static final int id_D1 = 2131296937;

  public static final int id_D2 = 2131297089;

  public static final int id_D3 = 2131297217;

  public static final int id_D4 = 2131297329;

  public static final int id_D5 = 2131297479;

  public static final int id_D6 = 2131297554;

  public static final int id_D7 = 2131297655;

  public static final int id_D8 = 2131297723;

  public static final int id_D9 = 2131297817;

  /**
   * id_AA, id_BA and id_CA hold 2131301450 to 2131301452. id_DA then steps to 2131301460, so no
   * field in this class holds any of the seven numbers 2131301453 to 2131301459.
   */
  public static final int id_DA = 2131301460;

  public static final int id_Da = 2131297917;

  public static final int id_Db = 2131298108;

  public static final int id_Dc = 2131298242;

  public static final int id_Dd = 2131298422;

  public static final int id_De = 2131298547;

  public static final int id_Df = 2131298616;

  public static final int id_Dg = 2131298680;

  public static final int id_Dh = 2131298746;

  public static final int id_Di = 2131298829;

  public static final int id_Dj = 2131298932;

  public static final int id_Dk = 2131299052;

  public static final int id_Dl = 2131299118;

  public static final int id_Dm = 2131299404;

  /**
   * In the block ending in n, id_Cn is 2131299565 and id_Dn is 2131299568, three apart. The block
   * as a whole spans 2131299481 (id_an) to 2131299611 (id_Zn), which is 131 numbers for 52 names.
   */
  public static final int id_Dn = 2131299568;

  public static final int id_Do = 2131299681;

  public static final int id_Dp = 2131299790;

  public static final int id_Dq = 2131299895;

  public static final int id_Dr = 2131299955;

  public static final int id_Ds = 2131300035;

  public static final int id_Dt = 2131300165;

  public static final int id_Du = 2131300295;

  public static final int id_Dv = 2131300450;

  public static final int id_Dw = 2131300660;

  public static final int id_Dx = 2131300776;

  public static final int id_Dy = 2131301208;

  public static final int id_Dz = 2131301324;

  public static final int id_E = 2131296479;

  public static final int id_E0 = 2131296541;

  public static final int id_E1 = 2131296938;

  public static final int id_E2 = 2131297090;

  public static final int id_E3 = 2131297220;

  public static final int id_E4 = 2131297330;

  public static final int id_E5 = 2131297480;

  public static final int id_E6 = 2131297555;

  public static final int id_E7 = 2131297656;

  public static final int id_E8 = 2131297724;

  public static final int id_E9 = 2131297818;

  public static final int id_EA = 2131301461;

  public static final int id_Ea = 2131297918;

  public static final int id_Eb = 2131298109;

  public static final int id_Ec = 2131298244;

  public static final int id_Ed = 2131298423;

  public static final int id_Ee = 2131298549;

  public static final int id_Ef = 2131298617;

  public static final int id_Eg = 2131298681;

  public static final int id_Eh = 2131298747;

  public static final int id_Ei = 2131298830;

  public static final int id_Ej = 2131298934;

  public static final int id_Ek = 2131299053;

  public static final int id_El = 2131299119;

  /**
   * id_Em (2131299413) is 9 above id_Dm (2131299404), the second widest step among the uppercase
   * names ending in m. The widest there is 29, from id_Ym (2131299449) to id_Zm (2131299478).
   */
  public static final int id_Em = 2131299413;

  public static final int id_En = 2131299569;

  public static final int id_Eo = 2131299685;

  public static final int id_Ep = 2131299791;

  public static final int id_Eq = 2131299896;

  public static final int id_Er = 2131299956;

  public static final int id_Es = 2131300036;

  public static final int id_Et = 2131300166;

  public static final int id_Eu = 2131300298;

  public static final int id_Ev = 2131300451;

  public static final int id_Ew = 2131300661;

  public static final int id_Ex = 2131300779;

  public static final int id_Ey = 2131301209;

  public static final int id_Ez = 2131301325;

  public static final int id_F = 2131296480;

  /**
   * id_F0 (2131296553) is 12 above id_E0 (2131296541), which ends the seven-value run before it.
   * No field here holds 2131296542 to 2131296552, so any value in that range would sort between
   * id_E0 and id_F0.
   */
  public static final int id_F0 = 2131296553;

  public static final int id_F1 = 2131296941;

  public static final int id_F2 = 2131297091;

  public static final int id_F3 = 2131297221;

  public static final int id_F4 = 2131297331;

  public static final int id_F5 = 2131297481;

  public static final int id_F6 = 2131297556;

  public static final int id_F7 = 2131297657;

  public static final int id_F8 = 2131297725;

  public static final int id_F9 = 2131297819;

  public static final int id_FA = 2131301462;

  public static final int id_Fa = 2131297919;

  public static final int id_Fb = 2131298113;

  public static final int id_Fc = 2131298246;

  public static final int id_Fd = 2131298428;

  public static final int id_Fe = 2131298550;

  public static final int id_Ff = 2131298618;

  public static final int id_Fg = 2131298682;

  public static final int id_Fh = 2131298748;

  public static final int id_Fi = 2131298831;

  public static final int id_Fj = 2131298936;

  public static final int id_Fk = 2131299054;

  public static final int id_Fl = 2131299120;

  public static final int id_Fm = 2131299414;

  public static final int id_Fn = 2131299570;

  public static final int id_Fo = 2131299686;

  public static final int id_Fp = 2131299792;

  public static final int id_Fq = 2131299897;

  public static final int id_Fr = 2131299957;

  public static final int id_Fs = 2131300038;

  public static final int id_Ft = 2131300167;

  public static final int id_Fu = 2131300300;

  /**
   * id_Fv (2131300466) is 15 above id_Ev (2131300451). The uppercase part of the block ending in v
   * runs from id_Av (2131300437) to id_Zv (2131300602), which is 166 numbers for 26 names.
   */
  public static final int id_Fv = 2131300466;

  public static final int id_Fw = 2131300662;

  public static final int id_Fx = 2131300780;

  public static final int id_Fy = 2131301210;

  public static final int id_Fz = 2131301326;

  /**
   * id_G (2131296482) is two above id_F (2131296480), so 2131296481 is free. id_A to id_F before
   * it take six consecutive values starting at 2131296475.
   */
  public static final int id_G = 2131296482;

  public static final int id_G0 = 2131296554;

  public static final int id_G1 = 2131296943;

  public static final int id_G2 = 2131297094;

  public static final int id_G3 = 2131297222;

  public static final int id_G4 = 2131297339;

  public static final int id_G5 = 2131297482;

  public static final int id_G6 = 2131297566;

  public static final int id_G7 = 2131297658;

  public static final int id_G8 = 2131297745;

  public static final int id_G9 = 2131297822;

  /**
   * id_GA (2131301473) is 11 above id_FA (2131301462). After it, id_GA, id_HA, id_IA and id_JA
   * take 2131301473 to 2131301476.
   */
  public static final int id_GA = 2131301473;

  public static final int id_Ga = 2131297920;

  public static final int id_Gb = 2131298117;

  public static final int id_Gc = 2131298247;

  public static final int id_Gd = 2131298429;

  public static final int id_Ge = 2131298551;

  public static final int id_Gf = 2131298621;

  public static final int id_Gg = 2131298683;

  public static final int id_Gh = 2131298749;

  public static final int id_Gi = 2131298836;

  public static final int id_Gj = 2131298946;

  public static final int id_Gk = 2131299055;

  public static final int id_Gl = 2131299121;

  public static final int id_Gm = 2131299415;

  public static final int id_Gn = 2131299571;

  public static final int id_Go = 2131299689;

  /**
   * id_Gp (2131299808) is 16 above id_Fp (2131299792). The block ending in p runs from id_ap
   * (2131299727) to id_Zp (2131299862), and id_aq at 2131299863 follows it directly.
   */
  public static final int id_Gp = 2131299808;

  public static final int id_Gq = 2131299898;

  public static final int id_Gr = 2131299958;

  public static final int id_Gs = 2131300039;

  public static final int id_Gt = 2131300168;

  public static final int id_Gu = 2131300301;

  public static final int id_Gv = 2131300467;

  public static final int id_Gw = 2131300663;

  public static final int id_Gx = 2131300783;

  public static final int id_Gy = 2131301211;

  public static final int id_Gz = 2131301336;

  public static final int id_H = 2131296483;

  public static final int id_H0 = 2131296557;

  public static final int id_H1 = 2131296944;

  public static final int id_H2 = 2131297095;

  public static final int id_H3 = 2131297223;

  public static final int id_H4 = 2131297340;

  public static final int id_H5 = 2131297483;

  public static final int id_H6 = 2131297567;

  public static final int id_H7 = 2131297659;

  public static final int id_H8 = 2131297746;

  public static final int id_H9 = 2131297823;

  public static final int id_HA = 2131301474;

  /**
   * id_Ha (2131297931) is 11 above id_Ga (2131297920). id_Ha, id_Ia and id_Ja then take 2131297931
   * to 2131297933.
   */
  public static final int id_Ha = 2131297931;

  public static final int id_Hb = 2131298123;

  public static final int id_Hc = 2131298248;

  public static final int id_Hd = 2131298430;

  public static final int id_He = 2131298552;

  public static final int id_Hf = 2131298622;

  public static final int id_Hg = 2131298684;

  public static final int id_Hh = 2131298750;

  public static final int id_Hi = 2131298838;

  public static final int id_Hj = 2131298953;

  public static final int id_Hk = 2131299056;

  public static final int id_Hl = 2131299122;

  public static final int id_Hm = 2131299416;

  public static final int id_Hn = 2131299573;

  public static final int id_Ho = 2131299692;

  public static final int id_Hp = 2131299809;

  public static final int id_Hq = 2131299899;

  public static final int id_Hr = 2131299959;

  public static final int id_Hs = 2131300042;

  public static final int id_Ht = 2131300173;

  public static final int id_Hu = 2131300302;

  /**
   * id_Hv (2131300470) is 3 above id_Gv (2131300467) and 11 below id_Iv (2131300481), so ten
   * numbers between id_Hv and id_Iv hold no field.
   */
  public static final int id_Hv = 2131300470;

  public static final int id_Hw = 2131300664;

  public static final int id_Hx = 2131300784;

  public static final int id_Hy = 2131301212;

  public static final int id_Hz = 2131301337;

  public static final int id_I = 2131296484;

  public static final int id_I0 = 2131296558;

  public static final int id_I1 = 2131296945;

  public static final int id_I2 = 2131297096;

  public static final int id_I3 = 2131297224;

  public static final int id_I4 = 2131297341;

  public static final int id_I5 = 2131297484;

  public static final int id_I6 = 2131297568;

  public static final int id_I7 = 2131297660;

  public static final int id_I8 = 2131297747;

  public static final int id_I9 = 2131297824;

  public static final int id_IA = 2131301475;

  public static final int id_Ia = 2131297932;

  public static final int id_Ib = 2131298131;

  public static final int id_Ic = 2131298249;

  public static final int id_Id = 2131298432;

  public static final int id_Ie = 2131298553;

  public static final int id_If = 2131298623;

  public static final int id_Ig = 2131298685;

  public static final int id_Ih = 2131298751;

  public static final int id_Ii = 2131298839;

  public static final int id_Ij = 2131298955;

  public static final int id_Ik = 2131299057;

  /**
   * id_Il (2131299123) is the last id_ value before a stretch of 207 numbers that no id_ field
   * uses; the next id_ value is id_Jl at 2131299331. The mbridge_ fields at the end of the class,
   * 2131299156 to 2131299327, fall entirely inside that stretch.
   */
  public static final int id_Il = 2131299123;

  public static final int id_Im = 2131299417;

  /**
   * id_In (2131299585) is 12 above id_Hn (2131299573). id_In, id_Jn and id_Kn then run from
   * 2131299585 to 2131299587.
   */
  public static final int id_In = 2131299585;

  public static final int id_Io = 2131299697;

  public static final int id_Ip = 2131299815;

  public static final int id_Iq = 2131299900;

  public static final int id_Ir = 2131299960;

  public static final int id_Is = 2131300045;

  public static final int id_It = 2131300174;

  public static final int id_Iu = 2131300303;

  public static final int id_Iv = 2131300481;

  public static final int id_Iw = 2131300665;

  public static final int id_Ix = 2131300786;

  public static final int id_Iy = 2131301213;

  public static final int id_Iz = 2131301341;

  /**
   * id_J (2131296485) is three below id_K (2131296488), which leaves 2131296486 and 2131296487
   * free. id_G to id_J before it are consecutive from 2131296482.
   */
  public static final int id_J = 2131296485;

  public static final int id_J0 = 2131296559;

  public static final int id_J1 = 2131296946;

  public static final int id_J2 = 2131297098;

  public static final int id_J3 = 2131297225;

  public static final int id_J4 = 2131297342;

  public static final int id_J5 = 2131297485;

  public static final int id_J6 = 2131297569;

  public static final int id_J7 = 2131297661;

  public static final int id_J8 = 2131297748;

  public static final int id_J9 = 2131297831;

  public static final int id_JA = 2131301476;

  public static final int id_Ja = 2131297933;

  public static final int id_Jb = 2131298132;

  public static final int id_Jc = 2131298250;

  public static final int id_Jd = 2131298437;

  public static final int id_Je = 2131298557;

  public static final int id_Jf = 2131298624;

  public static final int id_Jg = 2131298686;

  public static final int id_Jh = 2131298752;

  public static final int id_Ji = 2131298845;

  public static final int id_Jj = 2131298956;

  public static final int id_Jk = 2131299058;

  /**
   * id_Jl (2131299331) is 208 above id_Il. Of the numbers between them, 32 (2131299124 to
   * 2131299155) are unused, 172 hold the mbridge_ fields, and 3 (2131299328 to 2131299330) are
   * unused. A value from 2131299156 to 2131299327 therefore marks an mbridge_ field in this class,
   * never an id_ one.
   */
  public static final int id_Jl = 2131299331;

  public static final int id_Jm = 2131299418;

  public static final int id_Jn = 2131299586;

  public static final int id_Jo = 2131299699;

  public static final int id_Jp = 2131299816;

  /**
   * id_Jq (2131299902) starts a run of 28 consecutive values: id_Jq to id_Zq, then id_ar to id_kr,
   * ending at 2131299929. The run crosses from the block ending in q into the one ending in r;
   * id_lr steps to 2131299931.
   */
  public static final int id_Jq = 2131299902;

  public static final int id_Jr = 2131299961;

  public static final int id_Js = 2131300057;

  public static final int id_Jt = 2131300177;

  public static final int id_Ju = 2131300304;

  public static final int id_Jv = 2131300482;

  public static final int id_Jw = 2131300666;

  public static final int id_Jx = 2131300788;

  public static final int id_Jy = 2131301214;

  public static final int id_Jz = 2131301342;

  /**
   * id_K (2131296488) is three above id_J and one below id_L, where the unbroken climb through the
   * rest of the uppercase single letters begins.
   */
  public static final int id_K = 2131296488;

  public static final int id_K0 = 2131296564;

  public static final int id_K1 = 2131296948;

  public static final int id_K2 = 2131297110;

  public static final int id_K3 = 2131297226;

  public static final int id_K4 = 2131297343;

  public static final int id_K5 = 2131297486;

  /**
   * id_K6 (2131297598) is 29 above id_J6 (2131297569), the widest step among the uppercase names
   * ending in 6. id_K6 to id_N6 then take 2131297598 to 2131297601.
   */
  public static final int id_K6 = 2131297598;

  public static final int id_K7 = 2131297662;

  public static final int id_K8 = 2131297749;

  public static final int id_K9 = 2131297832;

  public static final int id_KA = 2131301481;

  public static final int id_Ka = 2131297934;

  public static final int id_Kb = 2131298133;

  public static final int id_Kc = 2131298251;

  public static final int id_Kd = 2131298440;

  public static final int id_Ke = 2131298558;

  public static final int id_Kf = 2131298625;

  public static final int id_Kg = 2131298687;

  public static final int id_Kh = 2131298754;

  public static final int id_Ki = 2131298848;

  public static final int id_Kj = 2131298957;

  public static final int id_Kk = 2131299059;

  public static final int id_Kl = 2131299332;

  public static final int id_Km = 2131299419;

  public static final int id_Kn = 2131299587;

  public static final int id_Ko = 2131299700;

  public static final int id_Kp = 2131299835;

  public static final int id_Kq = 2131299903;

  public static final int id_Kr = 2131299962;

  public static final int id_Ks = 2131300058;

  public static final int id_Kt = 2131300178;

  public static final int id_Ku = 2131300305;

  public static final int id_Kv = 2131300490;

  public static final int id_Kw = 2131300667;

  public static final int id_Kx = 2131300789;

  public static final int id_Ky = 2131301216;

  public static final int id_Kz = 2131301343;

  /**
   * From id_L (2131296489), values rise by exactly one through id_Z (2131296503) and on through
   * id_a0 to id_q0 (2131296520). That is 32 names on 32 consecutive numbers, so a new value cannot
   * go between any two of them without renumbering.
   */
  public static final int id_L = 2131296489;

  public static final int id_L0 = 2131296565;

  public static final int id_L1 = 2131296949;

  public static final int id_L2 = 2131297112;

  public static final int id_L3 = 2131297227;

  public static final int id_L4 = 2131297344;

  public static final int id_L5 = 2131297487;

  public static final int id_L6 = 2131297599;

  public static final int id_L7 = 2131297665;

  public static final int id_L8 = 2131297750;

  public static final int id_L9 = 2131297834;

  /**
   * id_LA (2131301492) is 11 above id_KA (2131301481). id_LA, id_MA, id_NA and id_OA then sit on
   * 2131301492 to 2131301495.
   */
  public static final int id_LA = 2131301492;

  public static final int id_La = 2131297936;

  public static final int id_Lb = 2131298134;

  public static final int id_Lc = 2131298252;

  public static final int id_Ld = 2131298447;

  public static final int id_Le = 2131298559;

  public static final int id_Lf = 2131298626;

  public static final int id_Lg = 2131298688;

  public static final int id_Lh = 2131298755;

  public static final int id_Li = 2131298849;

  public static final int id_Lj = 2131298959;

  public static final int id_Lk = 2131299060;

  public static final int id_Ll = 2131299333;

  public static final int id_Lm = 2131299420;

  public static final int id_Ln = 2131299596;

  public static final int id_Lo = 2131299702;

  public static final int id_Lp = 2131299837;

  public static final int id_Lq = 2131299904;

  public static final int id_Lr = 2131299964;

  public static final int id_Ls = 2131300059;

  public static final int id_Lt = 2131300179;

  public static final int id_Lu = 2131300310;

  public static final int id_Lv = 2131300494;

  public static final int id_Lw = 2131300668;

  public static final int id_Lx = 2131300794;

  public static final int id_Ly = 2131301219;

  public static final int id_Lz = 2131301348;

  public static final int id_M = 2131296490;

  public static final int id_M0 = 2131296566;

  public static final int id_M1 = 2131296950;

  public static final int id_M2 = 2131297113;

  public static final int id_M3 = 2131297228;

  public static final int id_M4 = 2131297345;

  /**
   * id_M5 (2131297490) is 3 above id_L5 (2131297487). id_A5 to id_L5 before it climb from
   * 2131297475 with a single gap, at 2131297476.
   */
  public static final int id_M5 = 2131297490;

  public static final int id_M6 = 2131297600;

  public static final int id_M7 = 2131297666;

  public static final int id_M8 = 2131297751;

  public static final int id_M9 = 2131297835;

  public static final int id_MA = 2131301493;

  public static final int id_Ma = 2131297944;

  public static final int id_Mb = 2131298135;

  public static final int id_Mc = 2131298255;

  public static final int id_Md = 2131298450;

  public static final int id_Me = 2131298560;

  public static final int id_Mf = 2131298627;

  public static final int id_Mg = 2131298689;

  public static final int id_Mh = 2131298756;

  public static final int id_Mi = 2131298850;

  public static final int id_Mj = 2131298963;

  public static final int id_Mk = 2131299061;

  public static final int id_Ml = 2131299334;

  public static final int id_Mm = 2131299421;

  public static final int id_Mn = 2131299597;

  public static final int id_Mo = 2131299704;

  public static final int id_Mp = 2131299838;

  public static final int id_Mq = 2131299905;

  public static final int id_Mr = 2131299965;

  public static final int id_Ms = 2131300060;

  public static final int id_Mt = 2131300184;

  public static final int id_Mu = 2131300318;

  /**
   * id_Mv (2131300522) is 28 above id_Lv (2131300494), and id_Nv follows directly at 2131300523.
   */
  public static final int id_Mv = 2131300522;

  public static final int id_Mw = 2131300669;

  public static final int id_Mx = 2131300800;

  public static final int id_My = 2131301223;

  public static final int id_Mz = 2131301349;

  public static final int id_N = 2131296491;

  /**
   * id_N0 (2131296814) is 248 above id_M0 (2131296566), the widest step inside the block ending in
   * 0. No field here holds any of the 247 numbers between them.
   */
  public static final int id_N0 = 2131296814;

  public static final int id_N1 = 2131296951;

  public static final int id_N2 = 2131297115;

  public static final int id_N3 = 2131297229;

  public static final int id_N4 = 2131297346;

  public static final int id_N5 = 2131297492;

  public static final int id_N6 = 2131297601;

  public static final int id_N7 = 2131297667;

  public static final int id_N8 = 2131297753;

  public static final int id_N9 = 2131297836;

  public static final int id_NA = 2131301494;

  /**
   * id_Na (2131297951) is 7 above id_Ma (2131297944). In the block ending in a, the uppercase part
   * alone spans 2131297912 (id_Aa) to 2131297992 (id_Za).
   */
  public static final int id_Na = 2131297951;

  public static final int id_Nb = 2131298149;

  public static final int id_Nc = 2131298256;

  public static final int id_Nd = 2131298456;

  public static final int id_Ne = 2131298562;

  public static final int id_Nf = 2131298628;

  public static final int id_Ng = 2131298690;

  public static final int id_Nh = 2131298758;

  public static final int id_Ni = 2131298858;

  public static final int id_Nj = 2131298964;

  public static final int id_Nk = 2131299062;

  public static final int id_Nl = 2131299335;

  public static final int id_Nm = 2131299422;

  public static final int id_Nn = 2131299598;

  public static final int id_No = 2131299705;

  public static final int id_Np = 2131299839;

  public static final int id_Nq = 2131299906;

  public static final int id_Nr = 2131299966;

  public static final int id_Ns = 2131300061;

  public static final int id_Nt = 2131300185;

  public static final int id_Nu = 2131300329;

  public static final int id_Nv = 2131300523;

  public static final int id_Nw = 2131300670;

  public static final int id_Nx = 2131300801;

  public static final int id_Ny = 2131301224;

  public static final int id_Nz = 2131301350;

  public static final int id_O = 2131296492;

  /**
   * id_N0, id_O0 and id_P0 sit at 2131296814, 2131296817 and 2131296820, three apart each time.
   * id_P0, id_Q0 and id_R0 then close up to 2131296820 through 2131296822.
   */
  public static final int id_O0 = 2131296817;

  public static final int id_O1 = 2131296956;

  public static final int id_O2 = 2131297119;

  public static final int id_O3 = 2131297230;

  public static final int id_O4 = 2131297347;

  public static final int id_O5 = 2131297496;

  public static final int id_O6 = 2131297607;

  public static final int id_O7 = 2131297668;

  public static final int id_O8 = 2131297754;

  public static final int id_O9 = 2131297837;

  public static final int id_OA = 2131301495;

  public static final int id_Oa = 2131297955;

  public static final int id_Ob = 2131298151;

  public static final int id_Oc = 2131298259;

  public static final int id_Od = 2131298458;

  public static final int id_Oe = 2131298563;

  public static final int id_Of = 2131298629;

  public static final int id_Og = 2131298691;

  public static final int id_Oh = 2131298759;

  public static final int id_Oi = 2131298861;

  public static final int id_Oj = 2131298966;

  public static final int id_Ok = 2131299063;

  public static final int id_Ol = 2131299336;

  public static final int id_Om = 2131299428;

  public static final int id_On = 2131299599;

  /**
   * id_Oo (2131299710) is 5 above id_No (2131299705). id_Oo through id_Xo then take the ten
   * consecutive numbers 2131299710 to 2131299719, and id_Yo follows at 2131299724.
   */
  public static final int id_Oo = 2131299710;

  public static final int id_Op = 2131299840;

  public static final int id_Oq = 2131299907;

  public static final int id_Or = 2131299967;

  public static final int id_Os = 2131300062;

  public static final int id_Ot = 2131300186;

  public static final int id_Ou = 2131300330;

  public static final int id_Ov = 2131300526;

  public static final int id_Ow = 2131300681;

  public static final int id_Ox = 2131300802;

  public static final int id_Oy = 2131301230;

  public static final int id_Oz = 2131301353;

  public static final int id_P = 2131296493;

  public static final int id_P0 = 2131296820;

  public static final int id_P1 = 2131296959;

  public static final int id_P2 = 2131297120;

  public static final int id_P3 = 2131297235;

  public static final int id_P4 = 2131297348;

  public static final int id_P5 = 2131297497;

  public static final int id_P6 = 2131297608;

  public static final int id_P7 = 2131297669;

  /**
   * id_P8 (2131297762) is 8 above id_O8 (2131297754). id_P8 to id_R8 take 2131297762 to
   * 2131297764, and id_S8 to id_U8 take 2131297768 to 2131297770.
   */
  public static final int id_P8 = 2131297762;

  public static final int id_P9 = 2131297838;

  public static final int id_PA = 2131301497;

  public static final int id_Pa = 2131297956;

  public static final int id_Pb = 2131298152;

  public static final int id_Pc = 2131298260;

  public static final int id_Pd = 2131298460;

  public static final int id_Pe = 2131298565;

  public static final int id_Pf = 2131298630;

  public static final int id_Pg = 2131298692;

  public static final int id_Ph = 2131298760;

  public static final int id_Pi = 2131298862;

  public static final int id_Pj = 2131298967;

  public static final int id_Pk = 2131299064;

  public static final int id_Pl = 2131299337;

  public static final int id_Pm = 2131299429;

  public static final int id_Pn = 2131299601;

  public static final int id_Po = 2131299711;

  public static final int id_Pp = 2131299841;

  public static final int id_Pq = 2131299908;

  public static final int id_Pr = 2131299968;

  public static final int id_Ps = 2131300063;

  public static final int id_Pt = 2131300187;

  public static final int id_Pu = 2131300333;

  public static final int id_Pv = 2131300528;

  public static final int id_Pw = 2131300682;

  public static final int id_Px = 2131300810;

  public static final int id_Py = 2131301231;

  public static final int id_Pz = 2131301354;

  public static final int id_Q = 2131296494;

  public static final int id_Q0 = 2131296821;

  public static final int id_Q1 = 2131296960;

  public static final int id_Q2 = 2131297121;

  /**
   * id_Q3 (2131297247) is 12 above id_P3 (2131297235). id_R3 to id_U3 follow at 2131297249 to
   * 2131297252.
   */
  public static final int id_Q3 = 2131297247;

  public static final int id_Q4 = 2131297349;

  public static final int id_Q5 = 2131297498;

  public static final int id_Q6 = 2131297609;

  public static final int id_Q7 = 2131297670;

  public static final int id_Q8 = 2131297763;

  public static final int id_Q9 = 2131297839;

  public static final int id_QA = 2131301498;

  public static final int id_Qa = 2131297957;

  public static final int id_Qb = 2131298153;

  public static final int id_Qc = 2131298261;

  public static final int id_Qd = 2131298462;

  public static final int id_Qe = 2131298566;

  public static final int id_Qf = 2131298631;

  public static final int id_Qg = 2131298693;

  public static final int id_Qh = 2131298761;

  public static final int id_Qi = 2131298865;

  public static final int id_Qj = 2131298968;

  public static final int id_Qk = 2131299065;

  public static final int id_Ql = 2131299338;

  public static final int id_Qm = 2131299431;

  public static final int id_Qn = 2131299602;

  public static final int id_Qo = 2131299712;

  public static final int id_Qp = 2131299842;

  public static final int id_Qq = 2131299909;

  public static final int id_Qr = 2131299969;

  public static final int id_Qs = 2131300064;

  /**
   * id_Qt (2131300195) is 8 above id_Pt (2131300187). The block ending in t spans 2131300078
   * (id_at) to 2131300222 (id_Zt), and id_au is 2131300226, so no field holds 2131300223 to
   * 2131300225.
   */
  public static final int id_Qt = 2131300195;

  public static final int id_Qu = 2131300336;

  public static final int id_Qv = 2131300530;

  public static final int id_Qw = 2131300683;

  public static final int id_Qx = 2131300811;

  public static final int id_Qy = 2131301232;

  public static final int id_Qz = 2131301355;

  public static final int id_R = 2131296495;

  public static final int id_R0 = 2131296822;

  public static final int id_R1 = 2131296961;

  public static final int id_R2 = 2131297122;

  public static final int id_R3 = 2131297249;

  public static final int id_R4 = 2131297350;

  public static final int id_R5 = 2131297499;

  public static final int id_R6 = 2131297610;

  public static final int id_R7 = 2131297671;

  public static final int id_R8 = 2131297764;

  public static final int id_R9 = 2131297841;

  public static final int id_RA = 2131301499;

  public static final int id_Ra = 2131297958;

  public static final int id_Rb = 2131298154;

  public static final int id_Rc = 2131298263;

  public static final int id_Rd = 2131298463;

  public static final int id_Re = 2131298567;

  public static final int id_Rf = 2131298632;

  public static final int id_Rg = 2131298694;

  public static final int id_Rh = 2131298763;

  public static final int id_Ri = 2131298866;

  public static final int id_Rj = 2131298969;

  public static final int id_Rk = 2131299066;

  public static final int id_Rl = 2131299339;

  public static final int id_Rm = 2131299432;

  public static final int id_Rn = 2131299603;

  public static final int id_Ro = 2131299713;

  /**
   * id_Rp (2131299848) is 6 above id_Qp (2131299842). id_Rp through id_Yp then take the eight
   * consecutive numbers 2131299848 to 2131299855, and id_Zp jumps to 2131299862.
   */
  public static final int id_Rp = 2131299848;

  public static final int id_Rq = 2131299910;

  public static final int id_Rr = 2131299971;

  public static final int id_Rs = 2131300065;

  public static final int id_Rt = 2131300197;

  public static final int id_Ru = 2131300337;

  public static final int id_Rv = 2131300541;

  public static final int id_Rw = 2131300685;

  public static final int id_Rx = 2131300813;

  public static final int id_Ry = 2131301236;

  public static final int id_Rz = 2131301356;

  public static final int id_S = 2131296496;

  /**
   * id_S0 (2131296830) is 8 above id_R0 (2131296822). id_S0, id_T0 and id_U0 then take 2131296830
   * to 2131296832.
   */
  public static final int id_S0 = 2131296830;

  public static final int id_S1 = 2131296962;

  public static final int id_S2 = 2131297124;

  public static final int id_S3 = 2131297250;

  public static final int id_S4 = 2131297352;

  public static final int id_S5 = 2131297500;

  public static final int id_S6 = 2131297611;

  public static final int id_S7 = 2131297673;

  public static final int id_S8 = 2131297768;

  public static final int id_S9 = 2131297843;

  public static final int id_SA = 2131301500;

  public static final int id_Sa = 2131297964;

  public static final int id_Sb = 2131298155;

  public static final int id_Sc = 2131298264;

  public static final int id_Sd = 2131298466;

  public static final int id_Se = 2131298568;

  public static final int id_Sf = 2131298634;

  public static final int id_Sg = 2131298695;

  public static final int id_Sh = 2131298764;

  public static final int id_Si = 2131298869;

  public static final int id_Sj = 2131298970;

  /**
   * id_Sk (2131299069) starts a run of 30 consecutive values: id_Sk to id_Zk, then id_al to id_vl,
   * ending at 2131299098. The run crosses from the block ending in k into the one ending in l, and
   * id_wl resumes at 2131299102.
   */
  public static final int id_Sk = 2131299069;

  public static final int id_Sl = 2131299340;

  public static final int id_Sm = 2131299433;

  public static final int id_Sn = 2131299604;

  public static final int id_So = 2131299714;

  public static final int id_Sp = 2131299849;

  public static final int id_Sq = 2131299911;

  public static final int id_Sr = 2131299972;

  public static final int id_Ss = 2131300066;

  public static final int id_St = 2131300198;

  public static final int id_Su = 2131300340;

  /**
   * id_Sv (2131300550) is 9 above id_Rv (2131300541). The next two uppercase v values, id_Tv
   * (2131300568) and id_Uv (2131300586), are each 18 above the one before.
   */
  public static final int id_Sv = 2131300550;

  public static final int id_Sw = 2131300687;

  public static final int id_Sx = 2131300817;

  public static final int id_Sy = 2131301244;

  public static final int id_Sz = 2131301357;

  public static final int id_T = 2131296497;

  public static final int id_T0 = 2131296831;

  public static final int id_T1 = 2131296963;

  public static final int id_T2 = 2131297126;

  public static final int id_T3 = 2131297251;

  public static final int id_T4 = 2131297355;

  public static final int id_T5 = 2131297501;

  public static final int id_T6 = 2131297613;

  public static final int id_T7 = 2131297674;

  public static final int id_T8 = 2131297769;

  public static final int id_T9 = 2131297844;

  public static final int id_TA = 2131301501;

  public static final int id_Ta = 2131297967;

  public static final int id_Tb = 2131298156;

  public static final int id_Tc = 2131298265;

  public static final int id_Td = 2131298473;

  public static final int id_Te = 2131298569;

  public static final int id_Tf = 2131298636;

  public static final int id_Tg = 2131298696;

  public static final int id_Th = 2131298765;

  public static final int id_Ti = 2131298872;

  public static final int id_Tj = 2131298971;

  public static final int id_Tk = 2131299070;

  public static final int id_Tl = 2131299341;

  public static final int id_Tm = 2131299438;

  public static final int id_Tn = 2131299605;

  public static final int id_To = 2131299715;

  public static final int id_Tp = 2131299850;

  public static final int id_Tq = 2131299912;

  public static final int id_Tr = 2131299973;

  public static final int id_Ts = 2131300067;

  public static final int id_Tt = 2131300199;

  public static final int id_Tu = 2131300341;

  public static final int id_Tv = 2131300568;

  /**
   * id_Tw (2131300717) is 30 above id_Sw (2131300687). id_Tw to id_Yw then take six consecutive
   * numbers, 2131300717 to 2131300722.
   */
  public static final int id_Tw = 2131300717;

  public static final int id_Tx = 2131300819;

  public static final int id_Ty = 2131301246;

  public static final int id_Tz = 2131301358;

  public static final int id_U = 2131296498;

  public static final int id_U0 = 2131296832;

  public static final int id_U1 = 2131296965;

  public static final int id_U2 = 2131297127;

  public static final int id_U3 = 2131297252;

  public static final int id_U4 = 2131297356;

  public static final int id_U5 = 2131297502;

  public static final int id_U6 = 2131297614;

  public static final int id_U7 = 2131297675;

  public static final int id_U8 = 2131297770;

  public static final int id_U9 = 2131297845;

  public static final int id_UA = 2131301502;

  public static final int id_Ua = 2131297973;

  public static final int id_Ub = 2131298159;

  /**
   * id_Uc (2131298366) is 101 above id_Tc (2131298265), the widest step inside the block ending in
   * c. From id_Uc, values rise by one through id_Zc (2131298371) and on into the next block
   * through id_ad to id_gd (2131298378).
   */
  public static final int id_Uc = 2131298366;

  public static final int id_Ud = 2131298474;

  public static final int id_Ue = 2131298570;

  public static final int id_Uf = 2131298637;

  public static final int id_Ug = 2131298697;

  public static final int id_Uh = 2131298766;

  public static final int id_Ui = 2131298878;

  public static final int id_Uj = 2131298972;

  public static final int id_Uk = 2131299071;

  public static final int id_Ul = 2131299345;

  public static final int id_Um = 2131299444;

  public static final int id_Un = 2131299606;

  public static final int id_Uo = 2131299716;

  public static final int id_Up = 2131299851;

  public static final int id_Uq = 2131299913;

  public static final int id_Ur = 2131299976;

  public static final int id_Us = 2131300070;

  public static final int id_Ut = 2131300200;

  public static final int id_Uu = 2131300345;

  /**
   * id_Uv (2131300586) and id_Vv (2131300589) are 3 apart. The block ending in v then closes with
   * id_Zv at 2131300602, one below id_aw (2131300603).
   */
  public static final int id_Uv = 2131300586;

  public static final int id_Uw = 2131300718;

  public static final int id_Ux = 2131300820;

  public static final int id_Uy = 2131301247;

  public static final int id_Uz = 2131301359;

  public static final int id_V = 2131296499;

  public static final int id_V0 = 2131296836;

  public static final int id_V1 = 2131296976;

  public static final int id_V2 = 2131297128;

  public static final int id_V3 = 2131297254;

  public static final int id_V4 = 2131297359;

  public static final int id_V5 = 2131297503;

  public static final int id_V6 = 2131297615;

  public static final int id_V7 = 2131297676;

  public static final int id_V8 = 2131297771;

  public static final int id_V9 = 2131297846;

  /**
   * id_VA (2131301507) is 5 above id_UA (2131301502), which ends the six-value run id_PA to id_UA,
   * from 2131301497 to 2131301502.
   */
  public static final int id_VA = 2131301507;

  public static final int id_Va = 2131297974;

  public static final int id_Vb = 2131298165;

  public static final int id_Vc = 2131298367;

  public static final int id_Vd = 2131298475;

  public static final int id_Ve = 2131298571;

  public static final int id_Vf = 2131298640;

  public static final int id_Vg = 2131298701;

  public static final int id_Vh = 2131298767;

  public static final int id_Vi = 2131298879;

  public static final int id_Vj = 2131298973;

  public static final int id_Vk = 2131299072;

  public static final int id_Vl = 2131299346;

  public static final int id_Vm = 2131299445;

  public static final int id_Vn = 2131299607;

  public static final int id_Vo = 2131299717;

  public static final int id_Vp = 2131299852;

  public static final int id_Vq = 2131299914;

  public static final int id_Vr = 2131299977;

  public static final int id_Vs = 2131300071;

  public static final int id_Vt = 2131300209;

  public static final int id_Vu = 2131300358;

  public static final int id_Vv = 2131300589;

  public static final int id_Vw = 2131300719;

  public static final int id_Vx = 2131300821;

  public static final int id_Vy = 2131301251;

  public static final int id_Vz = 2131301360;

  public static final int id_W = 2131296500;

  public static final int id_W0 = 2131296837;

  /**
   * id_W1 (2131296983) is 7 above id_V1 (2131296976). id_X1 and id_Y1 follow at 2131296999 and
   * 2131297000.
   */
  public static final int id_W1 = 2131296983;

  public static final int id_W2 = 2131297129;

  public static final int id_W3 = 2131297255;

  public static final int id_W4 = 2131297362;

  public static final int id_W5 = 2131297504;

  public static final int id_W6 = 2131297617;

  public static final int id_W7 = 2131297677;

  public static final int id_W8 = 2131297772;

  public static final int id_W9 = 2131297848;

  public static final int id_WA = 2131301508;

  public static final int id_Wa = 2131297982;

  public static final int id_Wb = 2131298168;

  public static final int id_Wc = 2131298368;

  public static final int id_Wd = 2131298477;

  public static final int id_We = 2131298577;

  public static final int id_Wf = 2131298641;

  public static final int id_Wg = 2131298702;

  public static final int id_Wh = 2131298768;

  public static final int id_Wi = 2131298881;

  public static final int id_Wj = 2131298974;

  public static final int id_Wk = 2131299073;

  public static final int id_Wl = 2131299347;

  public static final int id_Wm = 2131299446;

  public static final int id_Wn = 2131299608;

  public static final int id_Wo = 2131299718;

  public static final int id_Wp = 2131299853;

  public static final int id_Wq = 2131299915;

  public static final int id_Wr = 2131299979;

  public static final int id_Ws = 2131300072;

  public static final int id_Wt = 2131300217;

  public static final int id_Wu = 2131300361;

  public static final int id_Wv = 2131300591;

  public static final int id_Ww = 2131300720;

  public static final int id_Wx = 2131300822;

  public static final int id_Wy = 2131301255;

  public static final int id_Wz = 2131301361;

  public static final int id_X = 2131296501;

  public static final int id_X0 = 2131296839;

  /**
   * id_X1 (2131296999) and id_Y1 (2131297000) are adjacent integers. The change in the thousands
   * digit marks no boundary between blocks, since both names end in 1.
   */
  public static final int id_X1 = 2131296999;

  public static final int id_X2 = 2131297130;

  public static final int id_X3 = 2131297260;

  public static final int id_X4 = 2131297363;

  public static final int id_X5 = 2131297505;

  public static final int id_X6 = 2131297620;

  public static final int id_X7 = 2131297678;

  public static final int id_X8 = 2131297773;

  public static final int id_X9 = 2131297849;

  public static final int id_XA = 2131301510;

  public static final int id_Xa = 2131297983;

  public static final int id_Xb = 2131298169;

  public static final int id_Xc = 2131298369;

  public static final int id_Xd = 2131298478;

  public static final int id_Xe = 2131298578;

  public static final int id_Xf = 2131298642;

  public static final int id_Xg = 2131298703;

  public static final int id_Xh = 2131298771;

  public static final int id_Xi = 2131298885;

  public static final int id_Xj = 2131298977;

  public static final int id_Xk = 2131299074;

  public static final int id_Xl = 2131299348;

  public static final int id_Xm = 2131299447;

  public static final int id_Xn = 2131299609;

  public static final int id_Xo = 2131299719;

  public static final int id_Xp = 2131299854;

  public static final int id_Xq = 2131299916;

  public static final int id_Xr = 2131299980;

  public static final int id_Xs = 2131300073;

  public static final int id_Xt = 2131300218;

  public static final int id_Xu = 2131300363;

  public static final int id_Xv = 2131300592;

  public static final int id_Xw = 2131300721;

  public static final int id_Xx = 2131300823;

  public static final int id_Xy = 2131301258;

  public static final int id_Xz = 2131301362;

  public static final int id_Y = 2131296502;

  public static final int id_Y0 = 2131296842;

  public static final int id_Y1 = 2131297000;

  public static final int id_Y2 = 2131297134;

  /**
   * id_Y3 (2131297275) is 15 above id_X3 (2131297260). id_Z3 follows at 2131297276, then id_a4 at
   * 2131297278, which leaves 2131297277 free.
   */
  public static final int id_Y3 = 2131297275;

  public static final int id_Y4 = 2131297374;

  public static final int id_Y5 = 2131297506;

  public static final int id_Y6 = 2131297621;

  public static final int id_Y7 = 2131297679;

  public static final int id_Y8 = 2131297774;

  public static final int id_Y9 = 2131297855;

  public static final int id_YA = 2131301512;

  public static final int id_Ya = 2131297987;

  public static final int id_Yb = 2131298170;

  public static final int id_Yc = 2131298370;

  /**
   * id_Yd (2131298505) is 27 above id_Xd (2131298478). From id_Yd, values rise by one through
   * id_Zd and then through id_ae to id_re, ending at 2131298524. That is 20 names on consecutive
   * numbers across the d-to-e boundary.
   */
  public static final int id_Yd = 2131298505;

  public static final int id_Ye = 2131298579;

  public static final int id_Yf = 2131298645;

  public static final int id_Yg = 2131298704;

  public static final int id_Yh = 2131298772;

  public static final int id_Yi = 2131298887;

  public static final int id_Yj = 2131298978;

  public static final int id_Yk = 2131299075;

  public static final int id_Yl = 2131299349;

  public static final int id_Ym = 2131299449;

  public static final int id_Yn = 2131299610;

  public static final int id_Yo = 2131299724;

  public static final int id_Yp = 2131299855;

  public static final int id_Yq = 2131299917;

  public static final int id_Yr = 2131299981;

  public static final int id_Ys = 2131300074;

  public static final int id_Yt = 2131300220;

  public static final int id_Yu = 2131300365;

  public static final int id_Yv = 2131300593;

  public static final int id_Yw = 2131300722;

  public static final int id_Yx = 2131300829;

  public static final int id_Yy = 2131301259;

  public static final int id_Yz = 2131301363;

  /**
   * id_Z (2131296503) is the last of the one-letter names in value order. The next value,
   * 2131296504, belongs to id_a0, which starts the set whose second character is 0.
   */
  public static final int id_Z = 2131296503;

  public static final int id_Z0 = 2131296844;

  /**
   * id_Z1 (2131297001) closes the block ending in 1. The block ending in 2 opens at id_a2
   * (2131297003), so no field here holds 2131297002.
   */
  public static final int id_Z1 = 2131297001;

  public static final int id_Z2 = 2131297135;

  public static final int id_Z3 = 2131297276;

  public static final int id_Z4 = 2131297375;

  public static final int id_Z5 = 2131297507;

  public static final int id_Z6 = 2131297622;

  public static final int id_Z7 = 2131297680;

  public static final int id_Z8 = 2131297776;

  /**
   * id_Z9 (2131297856) is followed in value order by id_aa (2131297857). So the set whose second
   * character is a lowercase letter begins right after the digit sets end.
   */
  public static final int id_Z9 = 2131297856;

  public static final int id_ZA = 2131301513;

  public static final int id_Za = 2131297992;

  public static final int id_Zb = 2131298171;

  public static final int id_Zc = 2131298371;

  public static final int id_Zd = 2131298506;

  public static final int id_Ze = 2131298581;

  public static final int id_Zf = 2131298646;

  public static final int id_Zg = 2131298705;

  public static final int id_Zh = 2131298773;

  public static final int id_Zi = 2131298888;

  public static final int id_Zj = 2131298979;

  public static final int id_Zk = 2131299076;

  public static final int id_Zl = 2131299350;

  public static final int id_Zm = 2131299478;

  public static final int id_Zn = 2131299611;

  public static final int id_Zo = 2131299726;

  public static final int id_Zp = 2131299862;

  public static final int id_Zq = 2131299918;

  public static final int id_Zr = 2131299982;

  public static final int id_Zs = 2131300075;

  public static final int id_Zt = 2131300222;

  public static final int id_Zu = 2131300366;

  public static final int id_Zv = 2131300602;

  public static final int id_Zw = 2131300728;

  public static final int id_Zx = 2131300832;

  public static final int id_Zy = 2131301260;

  /**
   * id_Zz (2131301365) is directly followed in value order by id_aA (2131301366). This is where
   * the lowercase second characters end and the uppercase ones begin.
   */
  public static final int id_Zz = 2131301365;

  /**
   * id_a holds the lowest value among all fields in this class. No id_ or mbridge_ field is below
   * 2131296346.
   */
  public static final int id_a = 2131296346;

  /**
   * id_a0 (2131296504) is 158 above id_a (2131296346), so sharing a first letter says nothing
   * about how close two values are. Only the second character and then the first decide the
   * position.
   */
  public static final int id_a0 = 2131296504;

  public static final int id_a1 = 2131296845;

  public static final int id_a2 = 2131297003;

  public static final int id_a3 = 2131297137;

  public static final int id_a4 = 2131297278;

  public static final int id_a5 = 2131297376;

  public static final int id_a6 = 2131297508;

  /**
   * id_a7 (2131297623) is one above id_Z6 (2131297622) and begins a run of 13 consecutive values
   * through id_m7 (2131297635). id_n7 then skips to 2131297637.
   */
  public static final int id_a7 = 2131297623;

  public static final int id_a8 = 2131297681;

  public static final int id_a9 = 2131297777;

  public static final int id_aA = 2131301366;

  /**
   * The B set covers only a through w as first character: id_aB (2131301517) to id_wB
   * (2131301633). There is no xB, yB or zB, nor any uppercase-first B name.
   */
  public static final int id_aB = 2131301517;

  /**
   * id_aa (2131297857) is the first name whose second character is a letter. The ten digit blocks
   * before it together use 2131296504 to 2131297856, so any name with a lowercase second character
   * has a higher value than every digit name.
   */
  public static final int id_aa = 2131297857;

  public static final int id_ab = 2131297993;

  public static final int id_ac = 2131298172;

  public static final int id_ad = 2131298372;

  public static final int id_ae = 2131298507;

  public static final int id_af = 2131298583;

  public static final int id_ag = 2131298647;

  public static final int id_ah = 2131298706;

  public static final int id_ai = 2131298774;

  public static final int id_aj = 2131298889;

  public static final int id_ak = 2131298980;

  public static final int id_al = 2131299077;

  public static final int id_am = 2131299351;

  public static final int id_an = 2131299481;

  public static final int id_ao = 2131299612;

  public static final int id_ap = 2131299727;

  public static final int id_aq = 2131299863;

  public static final int id_ar = 2131299919;

  public static final int id_as = 2131299983;

  public static final int id_at = 2131300078;

  public static final int id_au = 2131300226;

  public static final int id_av = 2131300368;

  public static final int id_aw = 2131300603;

  public static final int id_ax = 2131300729;

  public static final int id_ay = 2131300833;

  public static final int id_az = 2131301264;

  /**
   * id_a (2131296346) and id_b (2131296348) are two apart, which leaves 2131296347 free. id_b,
   * id_c and id_d then sit on 2131296348 to 2131296350.
   */
  public static final int id_b = 2131296348;

  public static final int id_b0 = 2131296505;

  public static final int id_b1 = 2131296846;

  public static final int id_b2 = 2131297004;

  public static final int id_b3 = 2131297138;

  public static final int id_b4 = 2131297280;

  public static final int id_b5 = 2131297378;

  public static final int id_b6 = 2131297511;

  public static final int id_b7 = 2131297624;

  public static final int id_b8 = 2131297682;

  public static final int id_b9 = 2131297778;

  public static final int id_bA = 2131301367;

  public static final int id_bB = 2131301518;

  public static final int id_ba = 2131297858;

  public static final int id_bb = 2131297994;

  public static final int id_bc = 2131298177;

  public static final int id_bd = 2131298373;

  public static final int id_be = 2131298508;

  public static final int id_bf = 2131298584;

  public static final int id_bg = 2131298648;

  public static final int id_bh = 2131298707;

  public static final int id_bi = 2131298777;

  public static final int id_bj = 2131298891;

  public static final int id_bk = 2131298981;

  public static final int id_bl = 2131299078;

  public static final int id_bm = 2131299352;

  public static final int id_bn = 2131299490;

  public static final int id_bo = 2131299613;

  /**
   * id_bp (2131299746) is 19 above id_ap (2131299727), the widest step among the lowercase names
   * ending in p.
   */
  public static final int id_bp = 2131299746;

  public static final int id_bq = 2131299864;

  public static final int id_br = 2131299920;

  public static final int id_bs = 2131299984;

  public static final int id_bt = 2131300079;

  public static final int id_bu = 2131300232;

  public static final int id_bv = 2131300369;

  public static final int id_bw = 2131300604;

  public static final int id_bx = 2131300730;

  public static final int id_by = 2131300835;

  public static final int id_bz = 2131301266;

  public static final int id_c = 2131296349;

  public static final int id_c0 = 2131296506;

  public static final int id_c1 = 2131296851;

  public static final int id_c2 = 2131297005;

  public static final int id_c3 = 2131297139;

  public static final int id_c4 = 2131297282;

  public static final int id_c5 = 2131297380;

  public static final int id_c6 = 2131297514;

  public static final int id_c7 = 2131297625;

  public static final int id_c8 = 2131297687;

  public static final int id_c9 = 2131297779;

  public static final int id_cA = 2131301368;

  public static final int id_cB = 2131301529;

  public static final int id_ca = 2131297859;

  /**
   * id_cb (2131298016) is 22 above id_bb (2131297994). id_cb through id_rb then take 16
   * consecutive values, up to 2131298031, before id_sb jumps to 2131298036.
   */
  public static final int id_cb = 2131298016;

  public static final int id_cc = 2131298179;

  public static final int id_cd = 2131298374;

  public static final int id_ce = 2131298509;

  public static final int id_cf = 2131298585;

  public static final int id_cg = 2131298649;

  public static final int id_ch = 2131298708;

  public static final int id_ci = 2131298780;

  public static final int id_cj = 2131298892;

  public static final int id_ck = 2131298982;

  public static final int id_cl = 2131299079;

  public static final int id_cm = 2131299354;

  public static final int id_cn = 2131299505;

  public static final int id_co = 2131299614;

  public static final int id_cp = 2131299754;

  public static final int id_cq = 2131299865;

  public static final int id_cr = 2131299921;

  public static final int id_cs = 2131299985;

  public static final int id_ct = 2131300081;

  public static final int id_cu = 2131300239;

  public static final int id_cv = 2131300371;

  public static final int id_cw = 2131300605;

  /**
   * id_cx (2131300732) starts an 18-value run through id_tx (2131300749). id_bx below it is at
   * 2131300730, so 2131300731 is free, and id_ux resumes at 2131300753.
   */
  public static final int id_cx = 2131300732;

  public static final int id_cy = 2131300836;

  public static final int id_cz = 2131301270;

  public static final int id_d = 2131296350;

  public static final int id_d0 = 2131296507;

  public static final int id_d1 = 2131296852;

  public static final int id_d2 = 2131297006;

  public static final int id_d3 = 2131297140;

  public static final int id_d4 = 2131297284;

  public static final int id_d5 = 2131297391;

  public static final int id_d6 = 2131297515;

  public static final int id_d7 = 2131297626;

  public static final int id_d8 = 2131297688;

  public static final int id_d9 = 2131297780;

  public static final int id_dA = 2131301369;

  public static final int id_dB = 2131301536;

  public static final int id_da = 2131297860;

  public static final int id_db = 2131298017;

  /**
   * id_dc (2131298191) is 12 above id_cc (2131298179). id_dc, id_ec and id_fc hold 2131298191 to
   * 2131298193 before id_gc jumps to 2131298207.
   */
  public static final int id_dc = 2131298191;

  public static final int id_dd = 2131298375;

  public static final int id_de = 2131298510;

  public static final int id_df = 2131298586;

  public static final int id_dg = 2131298651;

  public static final int id_dh = 2131298709;

  public static final int id_di = 2131298781;

  public static final int id_dj = 2131298893;

  public static final int id_dk = 2131298983;

  public static final int id_dl = 2131299080;

  public static final int id_dm = 2131299355;

  public static final int id_dn = 2131299506;

  /**
   * The id_ prefix is what makes this name legal. The bare name would be the Java keyword do and
   * would not compile. The same holds for the bare name of id_if. Removing the prefix from all
   * fields would therefore break the build here.
   */
  public static final int id_do = 2131299615;

  public static final int id_dp = 2131299755;

  public static final int id_dq = 2131299866;

  public static final int id_dr = 2131299922;

  public static final int id_ds = 2131299986;

  public static final int id_dt = 2131300085;

  public static final int id_du = 2131300245;

  public static final int id_dv = 2131300372;

  public static final int id_dw = 2131300608;

  public static final int id_dx = 2131300733;

  public static final int id_dy = 2131300837;

  public static final int id_dz = 2131301271;

  public static final int id_e = 2131296351;

  public static final int id_e0 = 2131296508;

  public static final int id_e1 = 2131296854;

  public static final int id_e2 = 2131297007;

  public static final int id_e3 = 2131297152;

  public static final int id_e4 = 2131297286;

  public static final int id_e5 = 2131297400;

  public static final int id_e6 = 2131297516;

  public static final int id_e7 = 2131297627;

  public static final int id_e8 = 2131297689;

  public static final int id_e9 = 2131297781;

  public static final int id_eA = 2131301370;

  public static final int id_eB = 2131301537;

  public static final int id_ea = 2131297861;

  public static final int id_eb = 2131298018;

  public static final int id_ec = 2131298192;

  public static final int id_ed = 2131298376;

  public static final int id_ee = 2131298511;

  public static final int id_ef = 2131298587;

  public static final int id_eg = 2131298652;

  public static final int id_eh = 2131298710;

  public static final int id_ei = 2131298782;

  public static final int id_ej = 2131298894;

  public static final int id_ek = 2131298984;

  public static final int id_el = 2131299081;

  public static final int id_em = 2131299356;

  /**
   * id_en (2131299515) is 9 above id_dn (2131299506). id_cn and id_dn before it are adjacent at
   * 2131299505 and 2131299506, after a step of 15 from id_bn (2131299490).
   */
  public static final int id_en = 2131299515;

  public static final int id_eo = 2131299616;

  public static final int id_ep = 2131299756;

  public static final int id_eq = 2131299867;

  public static final int id_er = 2131299923;

  public static final int id_es = 2131299987;

  public static final int id_et = 2131300087;

  public static final int id_eu = 2131300246;

  public static final int id_ev = 2131300378;

  public static final int id_ew = 2131300610;

  public static final int id_ex = 2131300734;

  public static final int id_ey = 2131300839;

  public static final int id_ez = 2131301272;

  public static final int id_f = 2131296353;

  public static final int id_f0 = 2131296509;

  public static final int id_f1 = 2131296860;

  public static final int id_f2 = 2131297014;

  public static final int id_f3 = 2131297153;

  public static final int id_f4 = 2131297287;

  public static final int id_f5 = 2131297403;

  public static final int id_f6 = 2131297517;

  public static final int id_f7 = 2131297628;

  public static final int id_f8 = 2131297690;

  public static final int id_f9 = 2131297782;

  public static final int id_fA = 2131301371;

  public static final int id_fB = 2131301538;

  /**
   * id_fa (2131297868) is 7 above id_ea (2131297861). id_aa to id_ea before it take five
   * consecutive values starting at 2131297857.
   */
  public static final int id_fa = 2131297868;

  public static final int id_fb = 2131298019;

  public static final int id_fc = 2131298193;

  public static final int id_fd = 2131298377;

  public static final int id_fe = 2131298512;

  public static final int id_ff = 2131298589;

  public static final int id_fg = 2131298653;

  public static final int id_fh = 2131298711;

  public static final int id_fi = 2131298783;

  public static final int id_fj = 2131298899;

  public static final int id_fk = 2131298985;

  public static final int id_fl = 2131299082;

  public static final int id_fm = 2131299358;

  public static final int id_fn = 2131299516;

  public static final int id_fo = 2131299617;

  public static final int id_fp = 2131299757;

  public static final int id_fq = 2131299868;

  public static final int id_fr = 2131299924;

  public static final int id_fs = 2131299988;

  public static final int id_ft = 2131300088;

  public static final int id_fu = 2131300247;

  public static final int id_fv = 2131300379;

  public static final int id_fw = 2131300611;

  public static final int id_fx = 2131300735;

  public static final int id_fy = 2131300840;

  public static final int id_fz = 2131301273;

  public static final int id_g = 2131296354;

  public static final int id_g0 = 2131296510;

  public static final int id_g1 = 2131296861;

  public static final int id_g2 = 2131297015;

  public static final int id_g3 = 2131297158;

  public static final int id_g4 = 2131297288;

  /**
   * id_g5 (2131297419) is 16 above id_f5 (2131297403). id_h5 is 23 above it at 2131297442, the
   * widest step in the block ending in 5.
   */
  public static final int id_g5 = 2131297419;

  public static final int id_g6 = 2131297518;

  public static final int id_g7 = 2131297629;

  public static final int id_g8 = 2131297691;

  public static final int id_g9 = 2131297783;

  public static final int id_gA = 2131301372;

  public static final int id_gB = 2131301539;

  public static final int id_ga = 2131297878;

  public static final int id_gb = 2131298020;

  public static final int id_gc = 2131298207;

  public static final int id_gd = 2131298378;

  public static final int id_ge = 2131298513;

  public static final int id_gf = 2131298593;

  public static final int id_gg = 2131298654;

  public static final int id_gh = 2131298712;

  public static final int id_gi = 2131298784;

  public static final int id_gj = 2131298900;

  public static final int id_gk = 2131298986;

  public static final int id_gl = 2131299083;

  public static final int id_gm = 2131299361;

  public static final int id_gn = 2131299518;

  public static final int id_go = 2131299618;

  public static final int id_gp = 2131299758;

  public static final int id_gq = 2131299869;

  public static final int id_gr = 2131299925;

  public static final int id_gs = 2131299989;

  public static final int id_gt = 2131300089;

  public static final int id_gu = 2131300249;

  public static final int id_gv = 2131300380;

  public static final int id_gw = 2131300615;

  public static final int id_gx = 2131300736;

  public static final int id_gy = 2131300844;

  public static final int id_gz = 2131301274;

  public static final int id_h = 2131296356;

  public static final int id_h0 = 2131296511;

  public static final int id_h1 = 2131296864;

  public static final int id_h2 = 2131297018;

  public static final int id_h3 = 2131297159;

  public static final int id_h4 = 2131297289;

  public static final int id_h5 = 2131297442;

  public static final int id_h6 = 2131297520;

  public static final int id_h7 = 2131297630;

  public static final int id_h8 = 2131297692;

  /**
   * id_h9 (2131297785) is two above id_g9. From it, id_h9 to id_s9 take 12 consecutive values up
   * to 2131297796, and id_t9 then jumps to 2131297802.
   */
  public static final int id_h9 = 2131297785;

  public static final int id_hA = 2131301373;

  public static final int id_hB = 2131301540;

  public static final int id_ha = 2131297879;

  public static final int id_hb = 2131298021;

  public static final int id_hc = 2131298213;

  public static final int id_hd = 2131298381;

  public static final int id_he = 2131298514;

  public static final int id_hf = 2131298594;

  public static final int id_hg = 2131298658;

  public static final int id_hh = 2131298716;

  public static final int id_hi = 2131298785;

  public static final int id_hj = 2131298901;

  public static final int id_hk = 2131298990;

  public static final int id_hl = 2131299084;

  public static final int id_hm = 2131299368;

  public static final int id_hn = 2131299519;

  public static final int id_ho = 2131299619;

  public static final int id_hp = 2131299759;

  public static final int id_hq = 2131299870;

  public static final int id_hr = 2131299926;

  public static final int id_hs = 2131299991;

  /**
   * id_ht (2131300136) is 47 above id_gt (2131300089), the widest step in the block ending in t.
   * id_ht, id_it and id_jt then hold 2131300136 to 2131300138.
   */
  public static final int id_ht = 2131300136;

  public static final int id_hu = 2131300252;

  public static final int id_hv = 2131300386;

  public static final int id_hw = 2131300616;

  public static final int id_hx = 2131300737;

  public static final int id_hy = 2131300845;

  public static final int id_hz = 2131301277;

  public static final int id_i = 2131296358;

  public static final int id_i0 = 2131296512;

  public static final int id_i1 = 2131296869;

  public static final int id_i2 = 2131297023;

  public static final int id_i3 = 2131297160;

  public static final int id_i4 = 2131297290;

  public static final int id_i5 = 2131297443;

  public static final int id_i6 = 2131297521;

  public static final int id_i7 = 2131297631;

  public static final int id_i8 = 2131297693;

  public static final int id_i9 = 2131297786;

  /**
   * id_iA (2131301384) is 11 above id_hA (2131301373), which ends the run id_aA to id_hA on
   * 2131301366 to 2131301373. With id_Zz at 2131301365 just below that run, nine names sit on
   * consecutive numbers there.
   */
  public static final int id_iA = 2131301384;

  public static final int id_iB = 2131301541;

  public static final int id_ia = 2131297880;

  public static final int id_ib = 2131298022;

  public static final int id_ic = 2131298217;

  /**
   * A field named with the prefix followed by id again. Its value, 2131298384, fits the d column
   * order between id_hd (2131298381) and id_jd (2131298387).
   */
  public static final int id_id = 2131298384;

  /**
   * id_ie lies in the run id_ae to id_re, where a value equals 2131298507 plus the first letter's
   * place counted from a as zero. For id_ie, i is place 8, so the value is 2131298507 + 8 =
   * 2131298515.
   */
  public static final int id_ie = 2131298515;

  /**
   * Like id_do, this name compiles only because of the id_ prefix. The bare name is the Java
   * keyword if.
   */
  public static final int id_if = 2131298595;

  public static final int id_ig = 2131298659;

  public static final int id_ih = 2131298717;

  public static final int id_ii = 2131298786;

  public static final int id_ij = 2131298902;

  public static final int id_ik = 2131298991;

  public static final int id_il = 2131299085;

  public static final int id_im = 2131299369;

  public static final int id_in = 2131299520;

  public static final int id_io = 2131299621;

  public static final int id_ip = 2131299760;

  public static final int id_iq = 2131299871;

  public static final int id_ir = 2131299927;

  public static final int id_is = 2131299992;

  public static final int id_it = 2131300137;

  public static final int id_iu = 2131300253;

  public static final int id_iv = 2131300388;

  public static final int id_iw = 2131300617;

  public static final int id_ix = 2131300738;

  public static final int id_iy = 2131300856;

  public static final int id_iz = 2131301279;

  public static final int id_j = 2131296363;

  public static final int id_j0 = 2131296513;

  public static final int id_j1 = 2131296870;

  /**
   * id_j2 (2131297027) is 4 above id_i2 (2131297023), and id_k2 is 13 above it at 2131297040.
   */
  public static final int id_j2 = 2131297027;

  public static final int id_j3 = 2131297161;

  public static final int id_j4 = 2131297291;

  public static final int id_j5 = 2131297445;

  public static final int id_j6 = 2131297522;

  public static final int id_j7 = 2131297632;

  public static final int id_j8 = 2131297694;

  public static final int id_j9 = 2131297787;

  public static final int id_jA = 2131301385;

  public static final int id_jB = 2131301542;

  public static final int id_ja = 2131297881;

  public static final int id_jb = 2131298023;

  public static final int id_jc = 2131298218;

  public static final int id_jd = 2131298387;

  public static final int id_je = 2131298516;

  public static final int id_jf = 2131298596;

  public static final int id_jg = 2131298660;

  public static final int id_jh = 2131298719;

  public static final int id_ji = 2131298787;

  public static final int id_jj = 2131298904;

  public static final int id_jk = 2131298992;

  public static final int id_jl = 2131299086;

  public static final int id_jm = 2131299370;

  public static final int id_jn = 2131299522;

  public static final int id_jo = 2131299622;

  public static final int id_jp = 2131299761;

  /**
   * id_jq (2131299874) is 3 above id_iq. It starts a run of 19 consecutive values through id_zq
   * and then id_Aq and id_Bq, ending at 2131299892; id_Cq is 2131299894.
   */
  public static final int id_jq = 2131299874;

  public static final int id_jr = 2131299928;

  public static final int id_js = 2131299993;

  public static final int id_jt = 2131300138;

  public static final int id_ju = 2131300254;

  public static final int id_jv = 2131300389;

  public static final int id_jw = 2131300618;

  public static final int id_jx = 2131300739;

  public static final int id_jy = 2131300861;

  public static final int id_jz = 2131301280;

  public static final int id_k = 2131296365;

  public static final int id_k0 = 2131296514;

  public static final int id_k1 = 2131296871;

  /**
   * id_k2 (2131297040), id_l2 and id_m2 sit on 2131297040 to 2131297042. id_n2 then jumps 10 to
   * 2131297052.
   */
  public static final int id_k2 = 2131297040;

  public static final int id_k3 = 2131297162;

  public static final int id_k4 = 2131297293;

  public static final int id_k5 = 2131297446;

  public static final int id_k6 = 2131297523;

  public static final int id_k7 = 2131297633;

  public static final int id_k8 = 2131297701;

  public static final int id_k9 = 2131297788;

  public static final int id_kA = 2131301386;

  public static final int id_kB = 2131301543;

  public static final int id_ka = 2131297882;

  public static final int id_kb = 2131298024;

  public static final int id_kc = 2131298221;

  public static final int id_kd = 2131298390;

  public static final int id_ke = 2131298517;

  public static final int id_kf = 2131298597;

  public static final int id_kg = 2131298661;

  public static final int id_kh = 2131298720;

  public static final int id_ki = 2131298788;

  public static final int id_kj = 2131298905;

  public static final int id_kk = 2131298994;

  public static final int id_kl = 2131299087;

  public static final int id_km = 2131299379;

  public static final int id_kn = 2131299523;

  public static final int id_ko = 2131299623;

  public static final int id_kp = 2131299766;

  public static final int id_kq = 2131299875;

  public static final int id_kr = 2131299929;

  public static final int id_ks = 2131299994;

  public static final int id_kt = 2131300142;

  public static final int id_ku = 2131300255;

  public static final int id_kv = 2131300390;

  public static final int id_kw = 2131300619;

  public static final int id_kx = 2131300740;

  public static final int id_ky = 2131300862;

  public static final int id_kz = 2131301282;

  /**
   * id_l (2131296375) is 10 above id_k (2131296365), and id_m is 20 above it at 2131296395.
   */
  public static final int id_l = 2131296375;

  public static final int id_l0 = 2131296515;

  public static final int id_l1 = 2131296872;

  public static final int id_l2 = 2131297041;

  public static final int id_l3 = 2131297164;

  public static final int id_l4 = 2131297294;

  public static final int id_l5 = 2131297450;

  public static final int id_l6 = 2131297526;

  public static final int id_l7 = 2131297634;

  public static final int id_l8 = 2131297702;

  public static final int id_l9 = 2131297789;

  public static final int id_lA = 2131301387;

  public static final int id_lB = 2131301544;

  public static final int id_la = 2131297884;

  public static final int id_lb = 2131298025;

  public static final int id_lc = 2131298222;

  public static final int id_ld = 2131298391;

  public static final int id_le = 2131298518;

  public static final int id_lf = 2131298598;

  public static final int id_lg = 2131298662;

  public static final int id_lh = 2131298721;

  public static final int id_li = 2131298789;

  public static final int id_lj = 2131298906;

  public static final int id_lk = 2131298996;

  public static final int id_ll = 2131299088;

  public static final int id_lm = 2131299381;

  public static final int id_ln = 2131299524;

  public static final int id_lo = 2131299624;

  public static final int id_lp = 2131299767;

  public static final int id_lq = 2131299876;

  public static final int id_lr = 2131299931;

  public static final int id_ls = 2131299995;

  public static final int id_lt = 2131300143;

  public static final int id_lu = 2131300256;

  public static final int id_lv = 2131300391;

  public static final int id_lw = 2131300620;

  public static final int id_lx = 2131300741;

  public static final int id_ly = 2131300863;

  public static final int id_lz = 2131301283;

  public static final int id_m = 2131296395;

  public static final int id_m0 = 2131296516;

  public static final int id_m1 = 2131296876;

  public static final int id_m2 = 2131297042;

  public static final int id_m3 = 2131297165;

  public static final int id_m4 = 2131297296;

  public static final int id_m5 = 2131297453;

  public static final int id_m6 = 2131297527;

  public static final int id_m7 = 2131297635;

  public static final int id_m8 = 2131297703;

  public static final int id_m9 = 2131297790;

  public static final int id_mA = 2131301388;

  public static final int id_mB = 2131301545;

  public static final int id_ma = 2131297885;

  public static final int id_mb = 2131298026;

  public static final int id_mc = 2131298223;

  public static final int id_md = 2131298392;

  public static final int id_me = 2131298519;

  public static final int id_mf = 2131298599;

  public static final int id_mg = 2131298663;

  public static final int id_mh = 2131298722;

  public static final int id_mi = 2131298790;

  public static final int id_mj = 2131298908;

  public static final int id_mk = 2131298997;

  public static final int id_ml = 2131299089;

  public static final int id_mm = 2131299382;

  public static final int id_mn = 2131299525;

  public static final int id_mo = 2131299625;

  public static final int id_mp = 2131299768;

  public static final int id_mq = 2131299877;

  public static final int id_mr = 2131299936;

  public static final int id_ms = 2131299996;

  public static final int id_mt = 2131300144;

  public static final int id_mu = 2131300260;

  public static final int id_mv = 2131300392;

  public static final int id_mw = 2131300627;

  public static final int id_mx = 2131300742;

  public static final int id_my = 2131300864;

  public static final int id_mz = 2131301284;

  public static final int id_n = 2131296407;

  public static final int id_n0 = 2131296517;

  public static final int id_n1 = 2131296878;

  public static final int id_n2 = 2131297052;

  public static final int id_n3 = 2131297166;

  public static final int id_n4 = 2131297297;

  public static final int id_n5 = 2131297454;

  public static final int id_n6 = 2131297536;

  public static final int id_n7 = 2131297637;

  public static final int id_n8 = 2131297704;

  public static final int id_n9 = 2131297791;

  public static final int id_nA = 2131301389;

  public static final int id_nB = 2131301546;

  public static final int id_na = 2131297886;

  public static final int id_nb = 2131298027;

  public static final int id_nc = 2131298224;

  public static final int id_nd = 2131298393;

  public static final int id_ne = 2131298520;

  public static final int id_nf = 2131298600;

  public static final int id_ng = 2131298664;

  public static final int id_nh = 2131298723;

  public static final int id_ni = 2131298791;

  public static final int id_nj = 2131298910;

  public static final int id_nk = 2131298999;

  public static final int id_nl = 2131299090;

  public static final int id_nm = 2131299383;

  /**
   * id_nn (2131299532) is 7 above id_mn (2131299525). id_jn to id_mn before it sit on 2131299522
   * to 2131299525.
   */
  public static final int id_nn = 2131299532;

  public static final int id_no = 2131299626;

  public static final int id_np = 2131299769;

  public static final int id_nq = 2131299878;

  public static final int id_nr = 2131299937;

  public static final int id_ns = 2131299997;

  public static final int id_nt = 2131300145;

  public static final int id_nu = 2131300261;

  public static final int id_nv = 2131300397;

  public static final int id_nw = 2131300628;

  public static final int id_nx = 2131300743;

  public static final int id_ny = 2131300865;

  public static final int id_nz = 2131301285;

  public static final int id_o = 2131296411;

  public static final int id_o0 = 2131296518;

  public static final int id_o1 = 2131296879;

  public static final int id_o2 = 2131297054;

  public static final int id_o3 = 2131297167;

  public static final int id_o4 = 2131297298;

  public static final int id_o5 = 2131297456;

  public static final int id_o6 = 2131297537;

  public static final int id_o7 = 2131297638;

  public static final int id_o8 = 2131297705;

  public static final int id_o9 = 2131297792;

  /**
   * id_oA (2131301398) is 9 above id_nA (2131301389), and id_pA is 14 above it at 2131301412.
   */
  public static final int id_oA = 2131301398;

  public static final int id_oB = 2131301547;

  public static final int id_oa = 2131297887;

  public static final int id_ob = 2131298028;

  public static final int id_oc = 2131298225;

  public static final int id_od = 2131298394;

  public static final int id_oe = 2131298521;

  public static final int id_of = 2131298601;

  public static final int id_og = 2131298665;

  public static final int id_oh = 2131298724;

  public static final int id_oi = 2131298792;

  public static final int id_oj = 2131298911;

  public static final int id_ok = 2131299000;

  public static final int id_ol = 2131299091;

  public static final int id_om = 2131299385;

  public static final int id_on = 2131299533;

  public static final int id_oo = 2131299627;

  public static final int id_op = 2131299770;

  public static final int id_oq = 2131299879;

  public static final int id_or = 2131299938;

  public static final int id_os = 2131299999;

  public static final int id_ot = 2131300146;

  public static final int id_ou = 2131300262;

  public static final int id_ov = 2131300402;

  public static final int id_ow = 2131300629;

  public static final int id_ox = 2131300744;

  public static final int id_oy = 2131300867;

  public static final int id_oz = 2131301291;

  /**
   * id_p (2131296432) is 21 above id_o (2131296411). That is the largest step between neighbouring
   * single-character values; the next largest is 20, from id_l to id_m.
   */
  public static final int id_p = 2131296432;

  public static final int id_p0 = 2131296519;

  public static final int id_p1 = 2131296882;

  public static final int id_p2 = 2131297055;

  public static final int id_p3 = 2131297168;

  public static final int id_p4 = 2131297299;

  public static final int id_p5 = 2131297459;

  public static final int id_p6 = 2131297539;

  public static final int id_p7 = 2131297639;

  public static final int id_p8 = 2131297706;

  public static final int id_p9 = 2131297793;

  public static final int id_pA = 2131301412;

  public static final int id_pB = 2131301548;

  public static final int id_pa = 2131297888;

  public static final int id_pb = 2131298029;

  public static final int id_pc = 2131298226;

  public static final int id_pd = 2131298395;

  public static final int id_pe = 2131298522;

  public static final int id_pf = 2131298602;

  public static final int id_pg = 2131298666;

  public static final int id_ph = 2131298725;

  public static final int id_pi = 2131298793;

  public static final int id_pj = 2131298912;

  public static final int id_pk = 2131299001;

  public static final int id_pl = 2131299092;

  public static final int id_pm = 2131299386;

  public static final int id_pn = 2131299534;

  public static final int id_po = 2131299628;

  public static final int id_pp = 2131299771;

  public static final int id_pq = 2131299880;

  public static final int id_pr = 2131299941;

  public static final int id_ps = 2131300000;

  public static final int id_pt = 2131300147;

  public static final int id_pu = 2131300263;

  public static final int id_pv = 2131300406;

  public static final int id_pw = 2131300630;

  public static final int id_px = 2131300745;

  public static final int id_py = 2131300868;

  public static final int id_pz = 2131301292;

  public static final int id_q = 2131296436;

  /**
   * id_q0 (2131296520) ends the 17-value run id_a0 to id_q0 that starts at 2131296504. Inside that
   * run, a value is 2131296504 plus the first letter's place counted from a as zero; for example,
   * id_e0 = 2131296504 + 4 = 2131296508.
   */
  public static final int id_q0 = 2131296520;

  public static final int id_q1 = 2131296891;

  public static final int id_q2 = 2131297056;

  public static final int id_q3 = 2131297169;

  public static final int id_q4 = 2131297300;

  public static final int id_q5 = 2131297461;

  public static final int id_q6 = 2131297540;

  public static final int id_q7 = 2131297640;

  public static final int id_q8 = 2131297708;

  public static final int id_q9 = 2131297794;

  public static final int id_qA = 2131301415;

  public static final int id_qB = 2131301549;

  public static final int id_qa = 2131297889;

  public static final int id_qb = 2131298030;

  public static final int id_qc = 2131298228;

  public static final int id_qd = 2131298396;

  public static final int id_qe = 2131298523;

  public static final int id_qf = 2131298603;

  public static final int id_qg = 2131298667;

  public static final int id_qh = 2131298726;

  public static final int id_qi = 2131298794;

  public static final int id_qj = 2131298913;

  public static final int id_qk = 2131299002;

  public static final int id_ql = 2131299093;

  public static final int id_qm = 2131299387;

  public static final int id_qn = 2131299535;

  public static final int id_qo = 2131299630;

  public static final int id_qp = 2131299773;

  public static final int id_qq = 2131299881;

  public static final int id_qr = 2131299942;

  public static final int id_qs = 2131300001;

  public static final int id_qt = 2131300148;

  public static final int id_qu = 2131300264;

  public static final int id_qv = 2131300407;

  public static final int id_qw = 2131300632;

  public static final int id_qx = 2131300746;

  public static final int id_qy = 2131300869;

  public static final int id_qz = 2131301293;

  /**
   * id_r (2131296438) is two above id_q (2131296436) and 13 below id_s (2131296451).
   */
  public static final int id_r = 2131296438;

  /**
   * No field here holds 2131296521, the number between id_q0 and id_r0. id_r0 (2131296522) is
   * followed by id_s0, five higher at 2131296527.
   */
  public static final int id_r0 = 2131296522;

  public static final int id_r1 = 2131296905;

  public static final int id_r2 = 2131297058;

  public static final int id_r3 = 2131297173;

  public static final int id_r4 = 2131297304;

  public static final int id_r5 = 2131297463;

  public static final int id_r6 = 2131297541;

  public static final int id_r7 = 2131297641;

  public static final int id_r8 = 2131297709;

  public static final int id_r9 = 2131297795;

  public static final int id_rA = 2131301416;

  public static final int id_rB = 2131301550;

  public static final int id_ra = 2131297890;

  public static final int id_rb = 2131298031;

  public static final int id_rc = 2131298229;

  public static final int id_rd = 2131298404;

  /**
   * id_re (2131298524) ends the 18-value run id_ae to id_re. id_se is 7 higher at 2131298531, so
   * no field holds the six numbers 2131298525 to 2131298530.
   */
  public static final int id_re = 2131298524;

  public static final int id_rf = 2131298604;

  public static final int id_rg = 2131298668;

  public static final int id_rh = 2131298728;

  public static final int id_ri = 2131298797;

  public static final int id_rj = 2131298914;

  public static final int id_rk = 2131299003;

  public static final int id_rl = 2131299094;

  public static final int id_rm = 2131299388;

  public static final int id_rn = 2131299539;

  public static final int id_ro = 2131299642;

  public static final int id_rp = 2131299774;

  public static final int id_rq = 2131299882;

  public static final int id_rr = 2131299943;

  public static final int id_rs = 2131300007;

  public static final int id_rt = 2131300149;

  public static final int id_ru = 2131300265;

  public static final int id_rv = 2131300408;

  public static final int id_rw = 2131300633;

  public static final int id_rx = 2131300747;

  public static final int id_ry = 2131300875;

  public static final int id_rz = 2131301294;

  /**
   * id_s (2131296451) and id_t (2131296452) are adjacent, as are id_u and id_v (2131296464 and
   * 2131296465). id_s is 13 above id_r.
   */
  public static final int id_s = 2131296451;

  public static final int id_s0 = 2131296527;

  public static final int id_s1 = 2131296906;

  public static final int id_s2 = 2131297068;

  public static final int id_s3 = 2131297174;

  public static final int id_s4 = 2131297306;

  public static final int id_s5 = 2131297464;

  public static final int id_s6 = 2131297542;

  public static final int id_s7 = 2131297643;

  public static final int id_s8 = 2131297710;

  public static final int id_s9 = 2131297796;

  public static final int id_sA = 2131301417;

  /**
   * id_dB through id_sB take 16 consecutive values, 2131301536 to 2131301551. id_cB below them is
   * 7 lower at 2131301529, and id_tB above is 3 higher at 2131301554.
   */
  public static final int id_sB = 2131301551;

  public static final int id_sa = 2131297894;

  public static final int id_sb = 2131298036;

  public static final int id_sc = 2131298230;

  public static final int id_sd = 2131298405;

  public static final int id_se = 2131298531;

  public static final int id_sf = 2131298605;

  public static final int id_sg = 2131298669;

  public static final int id_sh = 2131298729;

  public static final int id_si = 2131298798;

  public static final int id_sj = 2131298915;

  public static final int id_sk = 2131299004;

  public static final int id_sl = 2131299095;

  public static final int id_sm = 2131299390;

  public static final int id_sn = 2131299540;

  public static final int id_so = 2131299643;

  public static final int id_sp = 2131299776;

  public static final int id_sq = 2131299883;

  public static final int id_sr = 2131299944;

  public static final int id_ss = 2131300010;

  public static final int id_st = 2131300151;

  public static final int id_su = 2131300267;

  public static final int id_sv = 2131300409;

  public static final int id_sw = 2131300634;

  public static final int id_sx = 2131300748;

  public static final int id_sy = 2131300876;

  public static final int id_sz = 2131301295;

  public static final int id_t = 2131296452;

  public static final int id_t0 = 2131296528;

  public static final int id_t1 = 2131296907;

  public static final int id_t2 = 2131297069;

  public static final int id_t3 = 2131297175;

  public static final int id_t4 = 2131297307;

  public static final int id_t5 = 2131297466;

  public static final int id_t6 = 2131297543;

  public static final int id_t7 = 2131297644;

  public static final int id_t8 = 2131297711;

  public static final int id_t9 = 2131297802;

  public static final int id_tA = 2131301422;

  public static final int id_tB = 2131301554;

  public static final int id_ta = 2131297898;

  public static final int id_tb = 2131298061;

  public static final int id_tc = 2131298231;

  public static final int id_td = 2131298406;

  public static final int id_te = 2131298532;

  public static final int id_tf = 2131298606;

  public static final int id_tg = 2131298670;

  public static final int id_th = 2131298730;

  public static final int id_ti = 2131298806;

  public static final int id_tj = 2131298916;

  public static final int id_tk = 2131299005;

  public static final int id_tl = 2131299096;

  public static final int id_tm = 2131299391;

  public static final int id_tn = 2131299541;

  public static final int id_to = 2131299645;

  public static final int id_tp = 2131299777;

  public static final int id_tq = 2131299884;

  public static final int id_tr = 2131299945;

  public static final int id_ts = 2131300019;

  public static final int id_tt = 2131300152;

  public static final int id_tu = 2131300269;

  public static final int id_tv = 2131300410;

  public static final int id_tw = 2131300636;

  public static final int id_tx = 2131300749;

  public static final int id_ty = 2131300877;

  public static final int id_tz = 2131301297;

  public static final int id_u = 2131296464;

  public static final int id_u0 = 2131296529;

  public static final int id_u1 = 2131296911;

  public static final int id_u2 = 2131297071;

  public static final int id_u3 = 2131297176;

  public static final int id_u4 = 2131297308;

  public static final int id_u5 = 2131297467;

  public static final int id_u6 = 2131297545;

  public static final int id_u7 = 2131297645;

  public static final int id_u8 = 2131297712;

  public static final int id_u9 = 2131297803;

  public static final int id_uA = 2131301423;

  /**
   * id_uB (2131301604) is 50 above id_tB (2131301554), the widest step in the B block. id_vB
   * follows one above at 2131301605.
   */
  public static final int id_uB = 2131301604;

  public static final int id_ua = 2131297899;

  public static final int id_ub = 2131298064;

  public static final int id_uc = 2131298232;

  public static final int id_ud = 2131298408;

  public static final int id_ue = 2131298533;

  public static final int id_uf = 2131298607;

  public static final int id_ug = 2131298671;

  public static final int id_uh = 2131298732;

  public static final int id_ui = 2131298807;

  public static final int id_uj = 2131298917;

  public static final int id_uk = 2131299006;

  public static final int id_ul = 2131299097;

  public static final int id_um = 2131299392;

  public static final int id_un = 2131299545;

  public static final int id_uo = 2131299647;

  public static final int id_up = 2131299778;

  public static final int id_uq = 2131299885;

  public static final int id_ur = 2131299946;

  public static final int id_us = 2131300020;

  public static final int id_ut = 2131300153;

  public static final int id_uu = 2131300272;

  public static final int id_uv = 2131300411;

  /**
   * id_uw (2131300651) is 15 above id_tw (2131300636). It starts a run of 20 consecutive values
   * through id_zw and then id_Aw to id_Nw, ending at 2131300670.
   */
  public static final int id_uw = 2131300651;

  public static final int id_ux = 2131300753;

  public static final int id_uy = 2131300878;

  public static final int id_uz = 2131301298;

  public static final int id_v = 2131296465;

  public static final int id_v0 = 2131296530;

  public static final int id_v1 = 2131296912;

  public static final int id_v2 = 2131297072;

  public static final int id_v3 = 2131297179;

  public static final int id_v4 = 2131297309;

  public static final int id_v5 = 2131297470;

  public static final int id_v6 = 2131297546;

  public static final int id_v7 = 2131297646;

  public static final int id_v8 = 2131297713;

  public static final int id_v9 = 2131297804;

  public static final int id_vA = 2131301433;

  public static final int id_vB = 2131301605;

  public static final int id_va = 2131297900;

  public static final int id_vb = 2131298065;

  public static final int id_vc = 2131298233;

  public static final int id_vd = 2131298409;

  public static final int id_ve = 2131298534;

  public static final int id_vf = 2131298608;

  public static final int id_vg = 2131298672;

  public static final int id_vh = 2131298733;

  public static final int id_vi = 2131298809;

  public static final int id_vj = 2131298919;

  /**
   * id_vk (2131299037) is 31 above id_uk (2131299006), the widest step in the block ending in k.
   * id_vk to id_yk then take 2131299037 to 2131299040.
   */
  public static final int id_vk = 2131299037;

  public static final int id_vl = 2131299098;

  public static final int id_vm = 2131299394;

  public static final int id_vn = 2131299546;

  public static final int id_vo = 2131299649;

  public static final int id_vp = 2131299780;

  public static final int id_vq = 2131299886;

  public static final int id_vr = 2131299947;

  public static final int id_vs = 2131300022;

  public static final int id_vt = 2131300154;

  public static final int id_vu = 2131300276;

  public static final int id_vv = 2131300419;

  public static final int id_vw = 2131300652;

  public static final int id_vx = 2131300755;

  /**
   * id_vy (2131300896) is followed in value order by id_wy at 2131301186, 290 higher. No field
   * here holds any of the 289 numbers between them.
   */
  public static final int id_vy = 2131300896;

  public static final int id_vz = 2131301300;

  public static final int id_w = 2131296467;

  public static final int id_w0 = 2131296531;

  public static final int id_w1 = 2131296913;

  public static final int id_w2 = 2131297078;

  public static final int id_w3 = 2131297208;

  public static final int id_w4 = 2131297310;

  public static final int id_w5 = 2131297471;

  public static final int id_w6 = 2131297547;

  public static final int id_w7 = 2131297647;

  public static final int id_w8 = 2131297714;

  public static final int id_w9 = 2131297806;

  /**
   * id_vA, id_wA and id_xA take the three consecutive values 2131301433 to 2131301435. id_yA then
   * steps to 2131301437.
   */
  public static final int id_wA = 2131301434;

  /**
   * Highest value in the whole class: 2131301633. It is 28 above id_vB (2131301605), so the values
   * near the top are spread out, not consecutive.
   */
  public static final int id_wB = 2131301633;

  public static final int id_wa = 2131297901;

  public static final int id_wb = 2131298068;

  public static final int id_wc = 2131298234;

  public static final int id_wd = 2131298410;

  public static final int id_we = 2131298535;

  public static final int id_wf = 2131298609;

  public static final int id_wg = 2131298673;

  public static final int id_wh = 2131298734;

  public static final int id_wi = 2131298811;

  public static final int id_wj = 2131298920;

  public static final int id_wk = 2131299038;

  public static final int id_wl = 2131299102;

  public static final int id_wm = 2131299395;

  public static final int id_wn = 2131299547;

  public static final int id_wo = 2131299650;

  public static final int id_wp = 2131299782;

  public static final int id_wq = 2131299887;

  public static final int id_wr = 2131299948;

  public static final int id_ws = 2131300023;

  public static final int id_wt = 2131300155;

  public static final int id_wu = 2131300277;

  public static final int id_wv = 2131300423;

  public static final int id_ww = 2131300653;

  public static final int id_wx = 2131300758;

  /**
   * id_wy (2131301186), id_xy and id_yy take 2131301186 to 2131301188. The block ending in y
   * continues to id_Zy at 2131301260.
   */
  public static final int id_wy = 2131301186;

  public static final int id_wz = 2131301301;

  public static final int id_x = 2131296470;

  public static final int id_x0 = 2131296532;

  public static final int id_x1 = 2131296914;

  public static final int id_x2 = 2131297079;

  public static final int id_x3 = 2131297209;

  public static final int id_x4 = 2131297311;

  public static final int id_x5 = 2131297472;

  public static final int id_x6 = 2131297548;

  public static final int id_x7 = 2131297648;

  public static final int id_x8 = 2131297717;

  public static final int id_x9 = 2131297807;

  /**
   * No id_xB field exists. After id_xA (2131301435) the x column has no B entry, unlike the a
   * through w columns.
   */
  public static final int id_xA = 2131301435;

  public static final int id_xa = 2131297902;

  public static final int id_xb = 2131298069;

  public static final int id_xc = 2131298235;

  public static final int id_xd = 2131298411;

  public static final int id_xe = 2131298537;

  public static final int id_xf = 2131298610;

  public static final int id_xg = 2131298674;

  public static final int id_xh = 2131298735;

  public static final int id_xi = 2131298812;

  public static final int id_xj = 2131298921;

  public static final int id_xk = 2131299039;

  public static final int id_xl = 2131299103;

  public static final int id_xm = 2131299396;

  public static final int id_xn = 2131299548;

  public static final int id_xo = 2131299651;

  public static final int id_xp = 2131299783;

  public static final int id_xq = 2131299888;

  public static final int id_xr = 2131299949;

  public static final int id_xs = 2131300024;

  public static final int id_xt = 2131300156;

  public static final int id_xu = 2131300278;

  public static final int id_xv = 2131300424;

  public static final int id_xw = 2131300654;

  public static final int id_xx = 2131300762;

  public static final int id_xy = 2131301187;

  /**
   * id_xz (2131301303) is 2 above id_wz (2131301301). id_xz, id_yz and id_zz then sit at
   * 2131301303 to 2131301305.
   */
  public static final int id_xz = 2131301303;

  public static final int id_y = 2131296473;

  public static final int id_y0 = 2131296535;

  public static final int id_y1 = 2131296916;

  public static final int id_y2 = 2131297081;

  public static final int id_y3 = 2131297210;

  public static final int id_y4 = 2131297312;

  public static final int id_y5 = 2131297473;

  public static final int id_y6 = 2131297549;

  public static final int id_y7 = 2131297649;

  public static final int id_y8 = 2131297718;

  public static final int id_y9 = 2131297808;

  /**
   * id_yA (2131301437) is 2 above id_xA (2131301435) and 11 below id_zA (2131301448).
   */
  public static final int id_yA = 2131301437;

  public static final int id_ya = 2131297910;

  public static final int id_yb = 2131298070;

  public static final int id_yc = 2131298237;

  public static final int id_yd = 2131298412;

  public static final int id_ye = 2131298538;

  public static final int id_yf = 2131298611;

  public static final int id_yg = 2131298675;

  public static final int id_yh = 2131298736;

  public static final int id_yi = 2131298819;

  public static final int id_yj = 2131298923;

  public static final int id_yk = 2131299040;

  public static final int id_yl = 2131299105;

  public static final int id_ym = 2131299397;

  public static final int id_yn = 2131299555;

  public static final int id_yo = 2131299652;

  public static final int id_yp = 2131299784;

  public static final int id_yq = 2131299889;

  public static final int id_yr = 2131299950;

  public static final int id_ys = 2131300026;

  public static final int id_yt = 2131300159;

  public static final int id_yu = 2131300281;

  public static final int id_yv = 2131300426;

  public static final int id_yw = 2131300655;

  public static final int id_yx = 2131300763;

  public static final int id_yy = 2131301188;

  public static final int id_yz = 2131301304;

  /**
   * id_z (2131296474) is the highest single lowercase letter and one below id_A. So id_y, id_z and
   * id_A to id_F form the eight-value run 2131296473 to 2131296480.
   */
  public static final int id_z = 2131296474;

  public static final int id_z0 = 2131296536;

  public static final int id_z1 = 2131296921;

  public static final int id_z2 = 2131297085;

  public static final int id_z3 = 2131297211;

  public static final int id_z4 = 2131297313;

  public static final int id_z5 = 2131297474;

  public static final int id_z6 = 2131297550;

  public static final int id_z7 = 2131297650;

  public static final int id_z8 = 2131297719;

  public static final int id_z9 = 2131297812;

  /**
   * id_zA (2131301448) is 11 above id_yA (2131301437). No field here holds 2131301438 to
   * 2131301447.
   */
  public static final int id_zA = 2131301448;

  public static final int id_za = 2131297911;

  public static final int id_zb = 2131298071;

  public static final int id_zc = 2131298238;

  public static final int id_zd = 2131298414;

  public static final int id_ze = 2131298540;

  public static final int id_zf = 2131298612;

  public static final int id_zg = 2131298676;

  public static final int id_zh = 2131298742;

  public static final int id_zi = 2131298821;

  public static final int id_zj = 2131298924;

  public static final int id_zk = 2131299043;

  public static final int id_zl = 2131299112;

  public static final int id_zm = 2131299398;

  public static final int id_zn = 2131299556;

  /**
   * id_zo (2131299671) is 19 above id_yo (2131299652). id_zo to id_Co then take 2131299671 to
   * 2131299674, before id_Do jumps to 2131299681.
   */
  public static final int id_zo = 2131299671;

  public static final int id_zp = 2131299786;

  public static final int id_zq = 2131299890;

  public static final int id_zr = 2131299951;

  public static final int id_zs = 2131300027;

  public static final int id_zt = 2131300160;

  public static final int id_zu = 2131300282;

  public static final int id_zv = 2131300427;

  public static final int id_zw = 2131300656;

  public static final int id_zx = 2131300764;

  public static final int id_zy = 2131301197;

  /**
   * id_zz (2131301305) is 3 below id_Az (2131301308), and no field holds the two numbers between
   * them.
   */
  public static final int id_zz = 2131301305;

  /**
   * From here the fields carry the mbridge_ prefix. Unlike the id_ fields, their values are
   * strictly consecutive and in the same order as their names. The value equals 2131299156 plus
   * the field's position in the block, counting from zero. Example: mbridge_progress is the 80th
   * entry, at index 79, so its value is 2131299156 + 79 = 2131299235.
   */
  public static final int mbridge_animation_click_view = 2131299156;

  /**
   * id_Il (2131299123) is 33 below this block's first value, and id_Jl (2131299331) is 4 above its
   * last, so the whole block sits inside that id_ gap. mbridge_bottom_finger_bg is at index 1, so
   * its value is 2131299156 + 1 = 2131299157.
   */
  public static final int mbridge_bottom_finger_bg = 2131299157;

  public static final int mbridge_bottom_icon_iv = 2131299158;

  public static final int mbridge_bottom_item_rl = 2131299159;

  public static final int mbridge_bottom_iv = 2131299160;

  public static final int mbridge_bottom_play_bg = 2131299161;

  public static final int mbridge_bottom_ration = 2131299162;

  public static final int mbridge_bottom_title_tv = 2131299163;

  /**
   * mbridge_bt_container is at index 8, so its value is 2131299164, and it comes just before
   * mbridge_bt_container_root. Keeping the block sorted and gap-free after a rename or an inserted
   * name would shift the value of every field after that point.
   */
  public static final int mbridge_bt_container = 2131299164;

  public static final int mbridge_bt_container_root = 2131299165;

  public static final int mbridge_center_view = 2131299166;

  public static final int mbridge_choice_frl = 2131299167;

  public static final int mbridge_choice_one_countdown_tv = 2131299168;

  /**
   * Each field here is a constant, so it can serve as a case label in a switch. Two fields sharing
   * a value would make such a switch fail to compile, and the one-name-per-number layout of this
   * block keeps the values distinct.
   */
  public static final int mbridge_cta_layout = 2131299169;

  public static final int mbridge_ec_layout_center = 2131299170;

  public static final int mbridge_ec_layout_top = 2131299171;

  public static final int mbridge_full_animation_content = 2131299172;

  public static final int mbridge_full_animation_player = 2131299173;

  /**
   * The 13 mbridge_full_ names take 2131299172 to 2131299184. mbridge_full_iv_close is at index
   * 18, so its value is 2131299156 + 18 = 2131299174.
   */
  public static final int mbridge_full_iv_close = 2131299174;

  public static final int mbridge_full_pb_loading = 2131299175;

  public static final int mbridge_full_player_parent = 2131299176;

  public static final int mbridge_full_rl_close = 2131299177;

  public static final int mbridge_full_rl_playcontainer = 2131299178;

  public static final int mbridge_full_tv_display_content = 2131299179;

  public static final int mbridge_full_tv_display_description = 2131299180;

  public static final int mbridge_full_tv_display_icon = 2131299181;

  public static final int mbridge_full_tv_display_title = 2131299182;

  public static final int mbridge_full_tv_feeds_star = 2131299183;

  public static final int mbridge_full_tv_install = 2131299184;

  /**
   * mbridge_interstitial_pb (2131299185, index 29) sorts after the full_ names because f is below
   * i. It sorts before the iv_ names because n is below v.
   */
  public static final int mbridge_interstitial_pb = 2131299185;

  public static final int mbridge_iv_adbanner = 2131299186;

  public static final int mbridge_iv_adbanner_bg = 2131299187;

  public static final int mbridge_iv_appicon = 2131299188;

  public static final int mbridge_iv_close = 2131299189;

  public static final int mbridge_iv_flag = 2131299190;

  public static final int mbridge_iv_icon = 2131299191;

  public static final int mbridge_iv_iconbg = 2131299192;

  public static final int mbridge_iv_link = 2131299193;

  public static final int mbridge_iv_logo = 2131299194;

  public static final int mbridge_iv_pause = 2131299195;

  public static final int mbridge_iv_play = 2131299196;

  public static final int mbridge_iv_playend_pic = 2131299197;

  /**
   * The 16 mbridge_iv_ names run from 2131299186 to 2131299201. mbridge_iv_sound is at index 42,
   * so its value is 2131299156 + 42 = 2131299198.
   */
  public static final int mbridge_iv_sound = 2131299198;

  public static final int mbridge_iv_sound_animation = 2131299199;

  public static final int mbridge_iv_vastclose = 2131299200;

  public static final int mbridge_iv_vastok = 2131299201;

  /**
   * The capital L in this name is part of the ASCII sort. Upper case sorts before lower case and
   * before underscore, and this entry still falls between mbridge_iv_vastok and
   * mbridge_ll_loading. The consecutive values rely on that order.
   */
  public static final int mbridge_layout_bottomLayout = 2131299202;

  /**
   * mbridge_ll_loading (index 47, 2131299203) sorts after mbridge_layout_bottomLayout because a is
   * below l in the second letter. It sorts before the lv_ names because l is below v.
   */
  public static final int mbridge_ll_loading = 2131299203;

  public static final int mbridge_ll_playerview_container = 2131299204;

  /**
   * The ten mbridge_lv_ names take 2131299205 to 2131299214. mbridge_lv_desc_tv, at index 49, is
   * their first.
   */
  public static final int mbridge_lv_desc_tv = 2131299205;

  public static final int mbridge_lv_icon_iv = 2131299206;

  public static final int mbridge_lv_item_rl = 2131299207;

  public static final int mbridge_lv_iv = 2131299208;

  public static final int mbridge_lv_iv_bg = 2131299209;

  public static final int mbridge_lv_iv_burl = 2131299210;

  public static final int mbridge_lv_iv_cover = 2131299211;

  public static final int mbridge_lv_sv_starlevel = 2131299212;

  public static final int mbridge_lv_title_tv = 2131299213;

  public static final int mbridge_lv_tv_install = 2131299214;

  /**
   * mbridge_more_offer_ll_item (2131299215) comes before mbridge_moreoffer_hls (2131299216)
   * because underscore (95) is below o (111) in ASCII.
   */
  public static final int mbridge_more_offer_ll_item = 2131299215;

  public static final int mbridge_moreoffer_hls = 2131299216;

  public static final int mbridge_my_big_img = 2131299217;

  public static final int mbridge_native_ec_controller = 2131299218;

  public static final int mbridge_native_ec_layer_layout = 2131299219;

  public static final int mbridge_native_ec_layout = 2131299220;

  public static final int mbridge_native_endcard_feed_btn = 2131299221;

  /**
   * mbridge_native_order_camp_controller is at index 66, so its value is 2131299222. It follows
   * the native_endcard name because e is below o.
   */
  public static final int mbridge_native_order_camp_controller = 2131299222;

  public static final int mbridge_native_order_camp_feed_btn = 2131299223;

  public static final int mbridge_native_pb = 2131299224;

  public static final int mbridge_native_rl_root = 2131299225;

  /**
   * mbridge_nativex_webview_layout (2131299226) comes after mbridge_native_rl_root (2131299225)
   * because underscore (95) is below x (120).
   */
  public static final int mbridge_nativex_webview_layout = 2131299226;

  public static final int mbridge_nativex_webview_layout_webview = 2131299227;

  public static final int mbridge_order_view_h_lv = 2131299228;

  public static final int mbridge_order_view_iv_close = 2131299229;

  public static final int mbridge_order_view_lv = 2131299230;

  /**
   * mbridge_order_viewed_tv (2131299231) follows mbridge_order_view_lv (2131299230) because
   * underscore (95) is below e (101).
   */
  public static final int mbridge_order_viewed_tv = 2131299231;

  public static final int mbridge_playercommon_ll_loading = 2131299232;

  public static final int mbridge_playercommon_ll_sur_container = 2131299233;

  public static final int mbridge_playercommon_rl_root = 2131299234;

  /**
   * mbridge_progress, mbridge_progressBar and mbridge_progressBar1 take three consecutive values,
   * 2131299235 to 2131299237. A shorter name sorts before any longer name that begins with it.
   */
  public static final int mbridge_progress = 2131299235;

  public static final int mbridge_progressBar = 2131299236;

  public static final int mbridge_progressBar1 = 2131299237;

  /**
   * The 17 mbridge_reward_ names take 2131299238 to 2131299254. mbridge_reward_bottom_widget is at
   * index 82, so its value is 2131299156 + 82 = 2131299238.
   */
  public static final int mbridge_reward_bottom_widget = 2131299238;

  public static final int mbridge_reward_choice_one_like_iv = 2131299239;

  public static final int mbridge_reward_click_tv = 2131299240;

  public static final int mbridge_reward_cta_layout = 2131299241;

  public static final int mbridge_reward_desc_tv = 2131299242;

  public static final int mbridge_reward_end_card_item_iv = 2131299243;

  public static final int mbridge_reward_end_card_item_title_tv = 2131299244;

  public static final int mbridge_reward_end_card_like_tv = 2131299245;

  public static final int mbridge_reward_end_card_more_offer_rl = 2131299246;

  public static final int mbridge_reward_end_card_offer_title_rl = 2131299247;

  public static final int mbridge_reward_icon_riv = 2131299248;

  public static final int mbridge_reward_logo_iv = 2131299249;

  public static final int mbridge_reward_popview = 2131299250;

  public static final int mbridge_reward_root_container = 2131299251;

  public static final int mbridge_reward_segment_progressbar = 2131299252;

  public static final int mbridge_reward_stars_mllv = 2131299253;

  public static final int mbridge_reward_title_tv = 2131299254;

  /**
   * mbridge_rl_content (index 99, 2131299255) sorts after every reward_ name because e is below l
   * in the second letter.
   */
  public static final int mbridge_rl_content = 2131299255;

  public static final int mbridge_rl_mediaview_root = 2131299256;

  public static final int mbridge_rl_playing_close = 2131299257;

  public static final int mbridge_sound_switch = 2131299258;

  /**
   * The 18 mbridge_splash_ names take 2131299259 to 2131299276. mbridge_splash_feedback, at index
   * 103, is their first.
   */
  public static final int mbridge_splash_feedback = 2131299259;

  public static final int mbridge_splash_iv_foregroundimage = 2131299260;

  public static final int mbridge_splash_iv_icon = 2131299261;

  public static final int mbridge_splash_iv_image = 2131299262;

  public static final int mbridge_splash_iv_image_bg = 2131299263;

  public static final int mbridge_splash_iv_link = 2131299264;

  public static final int mbridge_splash_landscape_foreground = 2131299265;

  public static final int mbridge_splash_layout_appinfo = 2131299266;

  public static final int mbridge_splash_layout_foreground = 2131299267;

  public static final int mbridge_splash_topcontroller = 2131299268;

  public static final int mbridge_splash_tv_adcircle = 2131299269;

  public static final int mbridge_splash_tv_adrect = 2131299270;

  public static final int mbridge_splash_tv_appinfo = 2131299271;

  public static final int mbridge_splash_tv_click = 2131299272;

  public static final int mbridge_splash_tv_permission = 2131299273;

  public static final int mbridge_splash_tv_privacy = 2131299274;

  public static final int mbridge_splash_tv_skip = 2131299275;

  public static final int mbridge_splash_tv_title = 2131299276;

  /**
   * mbridge_sv_starlevel (2131299277, index 121) follows the splash_ names because p is below v in
   * the second letter.
   */
  public static final int mbridge_sv_starlevel = 2131299277;

  public static final int mbridge_tag_icon = 2131299278;

  public static final int mbridge_tag_title = 2131299279;

  public static final int mbridge_temp_container = 2131299280;

  /**
   * mbridge_textView (2131299281) comes before mbridge_text_layout (2131299282) because V is below
   * underscore in ASCII. Sorting by a rule that ignores case or treats underscore differently
   * would break the one-to-one match between position and value.
   */
  public static final int mbridge_textView = 2131299281;

  public static final int mbridge_text_layout = 2131299282;

  /**
   * mbridge_textureview (2131299283) follows mbridge_text_layout because underscore (95) is below
   * u (117). So the three text names run from textView through text_layout to textureview.
   */
  public static final int mbridge_textureview = 2131299283;

  public static final int mbridge_title_layout = 2131299284;

  public static final int mbridge_top_control = 2131299285;

  public static final int mbridge_top_finger_bg = 2131299286;

  public static final int mbridge_top_icon_iv = 2131299287;

  public static final int mbridge_top_item_rl = 2131299288;

  public static final int mbridge_top_iv = 2131299289;

  public static final int mbridge_top_play_bg = 2131299290;

  public static final int mbridge_top_ration = 2131299291;

  public static final int mbridge_top_title_tv = 2131299292;

  /**
   * The twelve mbridge_tv_ names take 2131299293 (mbridge_tv_appdesc) to 2131299304
   * (mbridge_tv_vasttitle).
   */
  public static final int mbridge_tv_appdesc = 2131299293;

  public static final int mbridge_tv_apptitle = 2131299294;

  public static final int mbridge_tv_count = 2131299295;

  public static final int mbridge_tv_cta = 2131299296;

  public static final int mbridge_tv_desc = 2131299297;

  public static final int mbridge_tv_install = 2131299298;

  /**
   * mbridge_tv_number (2131299299) and mbridge_tv_number_layout (2131299300) follow the same
   * prefix rule as the progress names: the shorter name takes the lower value.
   */
  public static final int mbridge_tv_number = 2131299299;

  public static final int mbridge_tv_number_layout = 2131299300;

  public static final int mbridge_tv_reward_status = 2131299301;

  public static final int mbridge_tv_title = 2131299302;

  public static final int mbridge_tv_vasttag = 2131299303;

  public static final int mbridge_tv_vasttitle = 2131299304;

  /**
   * Reading any field here does not load or initialize this class at run time, because the
   * compiler copies the number into the code that reads it.
   */
  public static final int mbridge_vec_btn = 2131299305;

  public static final int mbridge_vec_iv_close = 2131299306;

  public static final int mbridge_vec_iv_icon = 2131299307;

  public static final int mbridge_vec_tv_desc = 2131299308;

  public static final int mbridge_vec_tv_title = 2131299309;

  /**
   * mbridge_vfpv (index 154, 2131299310) follows the vec_ names because e is below f. It precedes
   * the video_ names because f is below i.
   */
  public static final int mbridge_vfpv = 2131299310;

  public static final int mbridge_vfpv_fl = 2131299311;

  /**
   * The six mbridge_video_common_alertview_ names take 2131299312 to 2131299317.
   */
  public static final int mbridge_video_common_alertview_cancel_button = 2131299312;

  public static final int mbridge_video_common_alertview_confirm_button = 2131299313;

  public static final int mbridge_video_common_alertview_contentview = 2131299314;

  public static final int mbridge_video_common_alertview_contentview_scrollview = 2131299315;

  public static final int mbridge_video_common_alertview_line = 2131299316;

  public static final int mbridge_video_common_alertview_titleview = 2131299317;

  public static final int mbridge_video_progress_bar = 2131299318;

  public static final int mbridge_video_templete_container = 2131299319;

  public static final int mbridge_video_templete_progressbar = 2131299320;

  public static final int mbridge_video_templete_videoview = 2131299321;

  public static final int mbridge_video_templete_webview_parent = 2131299322;

  /**
   * mbridge_videoview_bg (2131299323) follows mbridge_video_templete_webview_parent (2131299322)
   * because underscore (95) is below v (118).
   */
  public static final int mbridge_videoview_bg = 2131299323;

  public static final int mbridge_view_cover = 2131299324;

  /**
   * mbridge_viewgroup_ctaroot (2131299325) follows mbridge_view_cover (2131299324) because
   * underscore (95) is below g (103).
   */
  public static final int mbridge_viewgroup_ctaroot = 2131299325;

  /**
   * mbridge_windwv_close (index 170, 2131299326) precedes mbridge_windwv_content_rl because, after
   * the shared c, l (108) is below o (111).
   */
  public static final int mbridge_windwv_close = 2131299326;

  /**
   * Last entry of the consecutive block and the highest mbridge_ value, 2131299327. That is
   * 2131299156 + 171, matching its index as the 172nd name.
   */
  public static final int mbridge_windwv_content_rl = 2131299327;

  /**
   * Never called, not even within this class. It exists so that the compiler does not add a public
   * default constructor, which keeps the class from being instantiated or extended.
   */
  private R$id() {}
}
