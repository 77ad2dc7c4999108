/*
 * Holds integer identifiers as compile-time constants in eleven nested group classes, plus a
 * StyleableIds class that pairs a five-entry int array with five positions into it. There are no
 * methods, so nothing runs beyond static initialization. Each group sits in its own numeric band,
 * and the bands rise from ResourceGroupOne to ResourceGroupEleven, so no value repeats across
 * groups. Every int field is a constant variable, which javac copies into each reading class, so
 * callers must be recompiled after a value changes. Positions 0 through 4 are each used once, and
 * three array entries equal ResourceGroupOne values, for example 0x7f040244 = 2130969156.
 */
package io.nn.lpop;

/**
 * Resource IDs, organized into groups within nested static classes.
 *
 * The styleable class holds an attribute array and the indices of the attributes within it.
 */
public final class ResourceIds2 {

    /**
     * Resource IDs for the first group of resources.
     */
    public static final class ResourceGroupOne {
        /**
         * The eighteen values in this group are the sixteen consecutive numbers 2130969599 through
         * 2130969614, with none missing, plus 2130969156 and 2130969157. Field numbers do not
         * follow value order: resourceId1 is 2130969599 + 9, the tenth number of the run.
         */
        public static final int resourceId1 = 2130969608;
        /**
         * 2130969156 equals 0x7f040244, the third entry of StyleableIds.styleableAttributeIds, so
         * StyleableIds.styleIndex2 = 2 reaches the same number. Traced: 0x7f040000 is 2130968576,
         * and 0x244 adds 580. Changing only one side breaks that equality.
         */
        public static final int resourceId2 = 2130969156;
        public static final int resourceId3 = 2130969612;
        /**
         * 2130969602 equals 0x7f040402, which is 2130968576 + 1026. That is the fifth array entry,
         * the one StyleableIds.styleIndex1 = 4 selects.
         */
        public static final int resourceId4 = 2130969602;
        public static final int resourceId5 = 2130969603;
        public static final int resourceId6 = 2130969600;
        public static final int resourceId7 = 2130969610;
        /**
         * 2130969599 is the lowest value in this group; the unbroken run climbs from here to
         * resourceId17's 2130969614.
         */
        public static final int resourceId8 = 2130969599;
        public static final int resourceId9 = 2130969609;
        public static final int resourceId10 = 2130969601;
        public static final int resourceId11 = 2130969611;
        /**
         * 2130969157 is one above resourceId2 and equals 0x7f040245, the array entry reached
         * through StyleableIds.styleIndex4 = 3. It and resourceId2 are the only values here
         * outside the 2130969599 to 2130969614 run.
         */
        public static final int resourceId12 = 2130969157;
        public static final int resourceId13 = 2130969607;
        public static final int resourceId14 = 2130969606;
        public static final int resourceId15 = 2130969604;
        public static final int resourceId16 = 2130969613;
        public static final int resourceId17 = 2130969614;
        public static final int resourceId18 = 2130969605;
    }

    /**
     * Resource IDs for the second group of resources.
     */
    public static final class ResourceGroupTwo {
        /**
         * This is the sole member of its group. 2131034118 lies above every ResourceGroupOne value
         * and below every ResourceGroupThree value, so it matches neither.
         */
        public static final int resourceId1 = 2131034118;
    }

    /**
     * Resource IDs for the third group of resources.
     */
    public static final class ResourceGroupThree {
        /**
         * The seventeen values here cover 2131100385 through 2131100401 exactly once each, so any
         * further number inside that band would duplicate a field already present. resourceId1
         * sits at offset 11 into the run.
         */
        public static final int resourceId1 = 2131100396;
        /**
         * 2131100385 is the lowest value of the run, and resourceId16's 2131100401 is the highest.
         */
        public static final int resourceId2 = 2131100385;
        public static final int resourceId3 = 2131100400;
        public static final int resourceId4 = 2131100390;
        public static final int resourceId5 = 2131100391;
        public static final int resourceId6 = 2131100388;
        public static final int resourceId7 = 2131100398;
        public static final int resourceId8 = 2131100387;
        public static final int resourceId9 = 2131100397;
        public static final int resourceId10 = 2131100389;
        public static final int resourceId11 = 2131100399;
        public static final int resourceId12 = 2131100386;
        public static final int resourceId13 = 2131100395;
        public static final int resourceId14 = 2131100394;
        public static final int resourceId15 = 2131100392;
        public static final int resourceId16 = 2131100401;
        public static final int resourceId17 = 2131100393;
    }

    /**
     * Resource IDs for the fourth group of resources.
     */
    public static final class ResourceGroupFour {
        /**
         * The nineteen values form two runs, 2131166402 to 2131166405 and 2131166410 to
         * 2131166424. The numbers 2131166406 through 2131166409 appear in no field of this group.
         */
        public static final int resourceId1 = 2131166417;
        /**
         * 2131166402 is the lowest value here; resourceId12, resourceId8 and resourceId6 complete
         * the short run up to 2131166405.
         */
        public static final int resourceId2 = 2131166402;
        public static final int resourceId3 = 2131166421;
        public static final int resourceId4 = 2131166411;
        public static final int resourceId5 = 2131166412;
        public static final int resourceId6 = 2131166405;
        public static final int resourceId7 = 2131166419;
        public static final int resourceId8 = 2131166404;
        public static final int resourceId9 = 2131166418;
        public static final int resourceId10 = 2131166410;
        public static final int resourceId11 = 2131166420;
        public static final int resourceId12 = 2131166403;
        public static final int resourceId13 = 2131166416;
        public static final int resourceId14 = 2131166415;
        public static final int resourceId15 = 2131166413;
        public static final int resourceId16 = 2131166422;
        public static final int resourceId17 = 2131166423;
        /**
         * 2131166424 is the highest value in the group, so resourceId16, resourceId17 and
         * resourceId18 hold three consecutive numbers in name order: 2131166422, 2131166423,
         * 2131166424.
         */
        public static final int resourceId18 = 2131166424;
        public static final int resourceId19 = 2131166414;
    }

    /**
     * Resource IDs for the fifth group of resources.
     */
    public static final class ResourceGroupFive {
        /**
         * This is the largest group, with 209 fields, and every value shares the leading digits
         * 2131231. Values range from 2131231267 (resourceId4) to 2131231785 (resourceId67) with
         * gaps, so field order and numeric order differ throughout.
         */
        public static final int resourceId1 = 2131231504;
        public static final int resourceId2 = 2131231330;
        public static final int resourceId3 = 2131231350;
        /**
         * 2131231267 is the lowest value in the group. resourceId124 holds the next number,
         * 2131231268, although the two fields are 120 names apart.
         */
        public static final int resourceId4 = 2131231267;
        public static final int resourceId5 = 2131231410;
        public static final int resourceId6 = 2131231466;
        public static final int resourceId7 = 2131231487;
        public static final int resourceId8 = 2131231351;
        public static final int resourceId9 = 2131231462;
        public static final int resourceId10 = 2131231441;
        public static final int resourceId11 = 2131231769;
        public static final int resourceId12 = 2131231777;
        public static final int resourceId13 = 2131231404;
        public static final int resourceId14 = 2131231478;
        public static final int resourceId15 = 2131231640;
        public static final int resourceId16 = 2131231418;
        public static final int resourceId17 = 2131231639;
        public static final int resourceId18 = 2131231524;
        public static final int resourceId19 = 2131231501;
        public static final int resourceId20 = 2131231493;
        public static final int resourceId21 = 2131231783;
        public static final int resourceId22 = 2131231465;
        public static final int resourceId23 = 2131231401;
        public static final int resourceId24 = 2131231424;
        public static final int resourceId25 = 2131231409;
        public static final int resourceId26 = 2131231426;
        public static final int resourceId27 = 2131231334;
        public static final int resourceId28 = 2131231507;
        public static final int resourceId29 = 2131231513;
        public static final int resourceId30 = 2131231638;
        public static final int resourceId31 = 2131231438;
        public static final int resourceId32 = 2131231500;
        public static final int resourceId33 = 2131231381;
        public static final int resourceId34 = 2131231506;
        public static final int resourceId35 = 2131231474;
        public static final int resourceId36 = 2131231779;
        public static final int resourceId37 = 2131231495;
        public static final int resourceId38 = 2131231449;
        public static final int resourceId39 = 2131231770;
        public static final int resourceId40 = 2131231517;
        public static final int resourceId41 = 2131231476;
        public static final int resourceId42 = 2131231481;
        public static final int resourceId43 = 2131231324;
        public static final int resourceId44 = 2131231354;
        public static final int resourceId45 = 2131231515;
        /**
         * 2131231758 starts a run up to 2131231785 in which all 28 numbers appear. They are
         * scattered over fields such as resourceId11, resourceId67 and resourceId207, and no value
         * in this group lies between 2131231700 and 2131231757.
         */
        public static final int resourceId46 = 2131231758;
        public static final int resourceId47 = 2131231353;
        public static final int resourceId48 = 2131231520;
        public static final int resourceId49 = 2131231435;
        public static final int resourceId50 = 2131231767;
        public static final int resourceId51 = 2131231456;
        public static final int resourceId52 = 2131231448;
        public static final int resourceId53 = 2131231325;
        public static final int resourceId54 = 2131231308;
        public static final int resourceId55 = 2131231780;
        public static final int resourceId56 = 2131231467;
        public static final int resourceId57 = 2131231429;
        public static final int resourceId58 = 2131231447;
        public static final int resourceId59 = 2131231781;
        public static final int resourceId60 = 2131231415;
        public static final int resourceId61 = 2131231332;
        public static final int resourceId62 = 2131231477;
        public static final int resourceId63 = 2131231343;
        public static final int resourceId64 = 2131231525;
        public static final int resourceId65 = 2131231489;
        public static final int resourceId66 = 2131231483;
        /**
         * 2131231785 is the highest value in this group; the next band upward starts at
         * ResourceGroupSix's 2131428546.
         */
        public static final int resourceId67 = 2131231785;
        /**
         * 2131231294 stands alone: neither 2131231293 nor 2131231295 appears in the group. The
         * nearest values are 2131231268 below and 2131231308 above.
         */
        public static final int resourceId68 = 2131231294;
        public static final int resourceId69 = 2131231473;
        public static final int resourceId70 = 2131231383;
        public static final int resourceId71 = 2131231494;
        public static final int resourceId72 = 2131231331;
        public static final int resourceId73 = 2131231762;
        public static final int resourceId74 = 2131231433;
        public static final int resourceId75 = 2131231486;
        public static final int resourceId76 = 2131231512;
        public static final int resourceId77 = 2131231417;
        public static final int resourceId78 = 2131231338;
        public static final int resourceId79 = 2131231761;
        public static final int resourceId80 = 2131231428;
        public static final int resourceId81 = 2131231492;
        /**
         * Between 2131231600 and 2131231699 the only values are this 2131231635 and 2131231638
         * through 2131231645. The numbers 2131231636 and 2131231637 are absent.
         */
        public static final int resourceId82 = 2131231635;
        public static final int resourceId83 = 2131231405;
        public static final int resourceId84 = 2131231382;
        public static final int resourceId85 = 2131231460;
        public static final int resourceId86 = 2131231470;
        public static final int resourceId87 = 2131231341;
        public static final int resourceId88 = 2131231437;
        public static final int resourceId89 = 2131231344;
        public static final int resourceId90 = 2131231521;
        public static final int resourceId91 = 2131231427;
        public static final int resourceId92 = 2131231484;
        public static final int resourceId93 = 2131231490;
        public static final int resourceId94 = 2131231398;
        public static final int resourceId95 = 2131231509;
        public static final int resourceId96 = 2131231772;
        public static final int resourceId97 = 2131231421;
        public static final int resourceId98 = 2131231400;
        public static final int resourceId99 = 2131231399;
        public static final int resourceId100 = 2131231464;
        public static final int resourceId101 = 2131231526;
        public static final int resourceId102 = 2131231479;
        public static final int resourceId103 = 2131231480;
        public static final int resourceId104 = 2131231411;
        public static final int resourceId105 = 2131231771;
        public static final int resourceId106 = 2131231413;
        public static final int resourceId107 = 2131231451;
        public static final int resourceId108 = 2131231499;
        public static final int resourceId109 = 2131231309;
        public static final int resourceId110 = 2131231765;
        public static final int resourceId111 = 2131231468;
        public static final int resourceId112 = 2131231505;
        public static final int resourceId113 = 2131231414;
        public static final int resourceId114 = 2131231445;
        public static final int resourceId115 = 2131231455;
        public static final int resourceId116 = 2131231510;
        public static final int resourceId117 = 2131231454;
        public static final int resourceId118 = 2131231488;
        public static final int resourceId119 = 2131231773;
        public static final int resourceId120 = 2131231763;
        public static final int resourceId121 = 2131231333;
        public static final int resourceId122 = 2131231440;
        public static final int resourceId123 = 2131231497;
        public static final int resourceId124 = 2131231268;
        public static final int resourceId125 = 2131231452;
        public static final int resourceId126 = 2131231425;
        public static final int resourceId127 = 2131231422;
        public static final int resourceId128 = 2131231355;
        public static final int resourceId129 = 2131231412;
        public static final int resourceId130 = 2131231463;
        public static final int resourceId131 = 2131231514;
        public static final int resourceId132 = 2131231434;
        public static final int resourceId133 = 2131231419;
        public static final int resourceId134 = 2131231775;
        public static final int resourceId135 = 2131231329;
        public static final int resourceId136 = 2131231402;
        public static final int resourceId137 = 2131231457;
        public static final int resourceId138 = 2131231432;
        public static final int resourceId139 = 2131231774;
        public static final int resourceId140 = 2131231496;
        public static final int resourceId141 = 2131231339;
        public static final int resourceId142 = 2131231778;
        public static final int resourceId143 = 2131231442;
        public static final int resourceId144 = 2131231348;
        public static final int resourceId145 = 2131231328;
        public static final int resourceId146 = 2131231645;
        public static final int resourceId147 = 2131231346;
        public static final int resourceId148 = 2131231423;
        public static final int resourceId149 = 2131231408;
        public static final int resourceId150 = 2131231766;
        public static final int resourceId151 = 2131231326;
        public static final int resourceId152 = 2131231446;
        public static final int resourceId153 = 2131231342;
        public static final int resourceId154 = 2131231518;
        public static final int resourceId155 = 2131231459;
        public static final int resourceId156 = 2131231642;
        public static final int resourceId157 = 2131231458;
        public static final int resourceId158 = 2131231430;
        public static final int resourceId159 = 2131231502;
        public static final int resourceId160 = 2131231469;
        public static final int resourceId161 = 2131231379;
        public static final int resourceId162 = 2131231444;
        public static final int resourceId163 = 2131231406;
        public static final int resourceId164 = 2131231516;
        public static final int resourceId165 = 2131231340;
        public static final int resourceId166 = 2131231643;
        public static final int resourceId167 = 2131231420;
        public static final int resourceId168 = 2131231508;
        public static final int resourceId169 = 2131231764;
        public static final int resourceId170 = 2131231335;
        public static final int resourceId171 = 2131231453;
        public static final int resourceId172 = 2131231403;
        public static final int resourceId173 = 2131231443;
        public static final int resourceId174 = 2131231347;
        public static final int resourceId175 = 2131231641;
        public static final int resourceId176 = 2131231776;
        public static final int resourceId177 = 2131231380;
        public static final int resourceId178 = 2131231431;
        public static final int resourceId179 = 2131231491;
        public static final int resourceId180 = 2131231345;
        public static final int resourceId181 = 2131231472;
        public static final int resourceId182 = 2131231768;
        public static final int resourceId183 = 2131231522;
        public static final int resourceId184 = 2131231416;
        public static final int resourceId185 = 2131231519;
        public static final int resourceId186 = 2131231461;
        public static final int resourceId187 = 2131231498;
        public static final int resourceId188 = 2131231336;
        public static final int resourceId189 = 2131231439;
        public static final int resourceId190 = 2131231475;
        public static final int resourceId191 = 2131231782;
        public static final int resourceId192 = 2131231337;
        public static final int resourceId193 = 2131231511;
        public static final int resourceId194 = 2131231327;
        public static final int resourceId195 = 2131231436;
        public static final int resourceId196 = 2131231471;
        public static final int resourceId197 = 2131231384;
        public static final int resourceId198 = 2131231784;
        public static final int resourceId199 = 2131231482;
        public static final int resourceId200 = 2131231352;
        public static final int resourceId201 = 2131231349;
        public static final int resourceId202 = 2131231523;
        public static final int resourceId203 = 2131231503;
        public static final int resourceId204 = 2131231760;
        public static final int resourceId205 = 2131231485;
        public static final int resourceId206 = 2131231450;
        public static final int resourceId207 = 2131231759;
        public static final int resourceId208 = 2131231407;
        public static final int resourceId209 = 2131231644;
    }

    /**
     * Resource IDs for the sixth group of resources.
     */
    public static final class ResourceGroupSix {
        /**
         * The group has fifty-four values: every number from 2131428546 through 2131428598 exactly
         * once, plus the single outlier held by resourceId37.
         */
        public static final int resourceId1 = 2131428557;
        public static final int resourceId2 = 2131428577;
        public static final int resourceId3 = 2131428546;
        public static final int resourceId4 = 2131428578;
        public static final int resourceId5 = 2131428595;
        public static final int resourceId6 = 2131428592;
        public static final int resourceId7 = 2131428561;
        public static final int resourceId8 = 2131428585;
        public static final int resourceId9 = 2131428551;
        public static final int resourceId10 = 2131428581;
        public static final int resourceId11 = 2131428580;
        public static final int resourceId12 = 2131428552;
        public static final int resourceId13 = 2131428549;
        public static final int resourceId14 = 2131428559;
        public static final int resourceId15 = 2131428570;
        public static final int resourceId16 = 2131428548;
        public static final int resourceId17 = 2131428587;
        public static final int resourceId18 = 2131428558;
        public static final int resourceId19 = 2131428565;
        public static final int resourceId20 = 2131428596;
        public static final int resourceId21 = 2131428586;
        public static final int resourceId22 = 2131428568;
        public static final int resourceId23 = 2131428571;
        public static final int resourceId24 = 2131428589;
        public static final int resourceId25 = 2131428591;
        public static final int resourceId26 = 2131428590;
        public static final int resourceId27 = 2131428550;
        public static final int resourceId28 = 2131428560;
        public static final int resourceId29 = 2131428547;
        public static final int resourceId30 = 2131428582;
        public static final int resourceId31 = 2131428556;
        public static final int resourceId32 = 2131428593;
        public static final int resourceId33 = 2131428566;
        public static final int resourceId34 = 2131428575;
        public static final int resourceId35 = 2131428555;
        public static final int resourceId36 = 2131428573;
        /**
         * 2131429434 sits 836 above 2131428598, the highest value of the run. A test of the
         * 2131428546 to 2131428598 range alone would not match this field.
         */
        public static final int resourceId37 = 2131429434;
        public static final int resourceId38 = 2131428553;
        public static final int resourceId39 = 2131428569;
        public static final int resourceId40 = 2131428583;
        public static final int resourceId41 = 2131428597;
        public static final int resourceId42 = 2131428567;
        public static final int resourceId43 = 2131428562;
        public static final int resourceId44 = 2131428594;
        public static final int resourceId45 = 2131428574;
        public static final int resourceId46 = 2131428584;
        public static final int resourceId47 = 2131428572;
        public static final int resourceId48 = 2131428563;
        public static final int resourceId49 = 2131428564;
        public static final int resourceId50 = 2131428554;
        public static final int resourceId51 = 2131428588;
        public static final int resourceId52 = 2131428579;
        public static final int resourceId53 = 2131428576;
        /**
         * 2131428598 is the top of the consecutive run; resourceId37 is the only value above it in
         * this group.
         */
        public static final int resourceId54 = 2131428598;
    }

    /**
     * Resource IDs for the seventh group of resources.
     */
    public static final class ResourceGroupSeven {
        /**
         * The five values are the consecutive numbers 2131492941 to 2131492945. Ranked by size,
         * the fields run resourceId1, resourceId5, resourceId3, resourceId2, resourceId4.
         */
        public static final int resourceId1 = 2131492941;
        public static final int resourceId2 = 2131492944;
        public static final int resourceId3 = 2131492943;
        public static final int resourceId4 = 2131492945;
        public static final int resourceId5 = 2131492942;
    }

    /**
     * Resource IDs for the eighth group of resources.
     */
    public static final class ResourceGroupEight {
        /**
         * Apart from the single-field ResourceGroupTwo, this is the only group whose name order
         * matches value order: 2131558414, then 2131558415.
         */
        public static final int resourceId1 = 2131558414;
        public static final int resourceId2 = 2131558415;
    }

    /**
     * Resource IDs for the ninth group of resources.
     */
    public static final class ResourceGroupNine {
        /**
         * The fifteen values cover 2131624367 through 2131624381 with none missing. resourceId2
         * holds the lowest value and resourceId10 the highest.
         */
        public static final int resourceId1 = 2131624378;
        public static final int resourceId2 = 2131624367;
        public static final int resourceId3 = 2131624372;
        public static final int resourceId4 = 2131624373;
        public static final int resourceId5 = 2131624370;
        public static final int resourceId6 = 2131624380;
        public static final int resourceId7 = 2131624369;
        public static final int resourceId8 = 2131624379;
        public static final int resourceId9 = 2131624371;
        public static final int resourceId10 = 2131624381;
        public static final int resourceId11 = 2131624368;
        public static final int resourceId12 = 2131624377;
        public static final int resourceId13 = 2131624376;
        public static final int resourceId14 = 2131624374;
        /**
         * 2131624375 is one above resourceId14's 2131624374, one of the few places where adjacent
         * names hold adjacent ascending numbers.
         */
        public static final int resourceId15 = 2131624375;
    }

    /**
     * Resource IDs for the tenth group of resources.
     */
    public static final class ResourceGroupTen {
        /**
         * The twenty-five values fill 2131952518 through 2131952542 exactly. resourceId2 holds the
         * lowest value and resourceId8 the highest.
         */
        public static final int resourceId1 = 2131952529;
        public static final int resourceId2 = 2131952518;
        public static final int resourceId3 = 2131952533;
        public static final int resourceId4 = 2131952523;
        public static final int resourceId5 = 2131952524;
        public static final int resourceId6 = 2131952521;
        public static final int resourceId7 = 2131952531;
        /**
         * 2131952542 is the top of the run, placed at the eighth name rather than the last.
         */
        public static final int resourceId8 = 2131952542;
        public static final int resourceId9 = 2131952520;
        public static final int resourceId10 = 2131952530;
        public static final int resourceId11 = 2131952537;
        public static final int resourceId12 = 2131952540;
        public static final int resourceId13 = 2131952522;
        public static final int resourceId14 = 2131952532;
        public static final int resourceId15 = 2131952519;
        public static final int resourceId16 = 2131952528;
        public static final int resourceId17 = 2131952538;
        public static final int resourceId18 = 2131952527;
        public static final int resourceId19 = 2131952525;
        public static final int resourceId20 = 2131952541;
        public static final int resourceId21 = 2131952539;
        public static final int resourceId22 = 2131952534;
        public static final int resourceId23 = 2131952535;
        public static final int resourceId24 = 2131952536;
        public static final int resourceId25 = 2131952526;
    }

    /**
     * Resource IDs for the eleventh group of resources.
     */
    public static final class ResourceGroupEleven {
        /**
         * The seventeen values fall into four runs: 2132017791 to 2132017799, 2132017933 to
         * 2132017936, 2132018050 to 2132018051, and 2132018513 to 2132018514.
         */
        public static final int resourceId1 = 2132017933;
        /**
         * 2132017791 is the lowest value in this group; the nine-number run up to 2132017799 is
         * spread across resourceId2, resourceId4 through resourceId6, resourceId8, resourceId10,
         * resourceId12, resourceId15 and resourceId17.
         */
        public static final int resourceId2 = 2132017791;
        /**
         * 2132018513, with resourceId16's 2132018514, are the two highest numbers in any group of
         * the class.
         */
        public static final int resourceId3 = 2132018513;
        public static final int resourceId4 = 2132017796;
        public static final int resourceId5 = 2132017797;
        public static final int resourceId6 = 2132017794;
        public static final int resourceId7 = 2132017936;
        public static final int resourceId8 = 2132017793;
        public static final int resourceId9 = 2132017934;
        public static final int resourceId10 = 2132017795;
        public static final int resourceId11 = 2132017935;
        public static final int resourceId12 = 2132017792;
        /**
         * 2132018051 and resourceId14's 2132018050 are declared in descending order, the reverse
         * of their names.
         */
        public static final int resourceId13 = 2132018051;
        public static final int resourceId14 = 2132018050;
        public static final int resourceId15 = 2132017798;
        public static final int resourceId16 = 2132018514;
        public static final int resourceId17 = 2132017799;
    }

    /**
     * Styleable attribute array and the indices of its attributes.
     */
    public static final class StyleableIds {

        /**
         * Array of the styleable attribute IDs.
         */
        public static final int[] styleableAttributeIds = {
                0x0101013f,
                0x01010140,
                0x7f040244,
                0x7f040245,
                0x7f040402
        };

        /**
         * Index of the styleIndex1 attribute.
         */
        public static final int styleIndex1 = 4;

        /**
         * Index of the styleIndex2 attribute.
         */
        public static final int styleIndex2 = 2;

        /**
         * Index of the styleIndex3 attribute.
         */
        public static final int styleIndex3 = 1;

        /**
         * Index of the styleIndex4 attribute.
         */
        public static final int styleIndex4 = 3;

        /**
         * Index of the styleIndex5 attribute.
         */
        public static final int styleIndex5 = 0;
    }
}
