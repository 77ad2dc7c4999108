/*
 * Holds fixed integer identifiers, sorted by kind into static nested holder classes: layouts,
 * menus, animations, plain ids, strings, integers, styles, drawables, dimensions, colors and
 * attributes. Nothing here computes a value at run time beyond Java class initialization. A field
 * given its value on its declaration is a compile-time constant, which the compiler copies into
 * every class that reads it. A field left blank and filled in its holder's static block is read at
 * run time, and the first such read initializes that holder alone. The int arrays in IdIds hold
 * only values that also belong to AnimIds fields.
 */
package io.nn.lpop;

/**
 * Works as a namespace: it declares no fields or methods of its own, only static nested classes,
 * so reading any value never needs an instance of this class or initializes the other holders.
 */
public final class ResourceIds {

    /**
     * Both fields are blank finals, so neither is a constant variable: a reader gets whatever the
     * static block below stored, and neither can serve as a switch case label or annotation
     * element.
     */
    public static final class LayoutIds {
        public static final int layoutAlt;
        public static final int layoutMain;

        static {
            // The two values differ by exactly one, with layoutMain the lower. The assignment
            // order inside this block does not matter, because neither value depends on the other.
            layoutAlt  = 2_130_903_041;
            layoutMain = 2_130_903_040;
        }
    }

    /**
     * Mixes both ways of fixing a value. menu04 is a constant expression on its declaration, and
     * the other six are blank finals assigned once in the static block.
     */
    public static final class MenuIds {
        public static final int menu01;
        public static final int menu02;
        public static final int menu03;
        /**
         * The only field in this holder that can be a switch case label, since it alone is a
         * constant variable. Because readers keep their own copy, changing this number takes
         * effect in another class only once that class is recompiled.
         */
        public static final int menu04 = 2_131_624_057;
        public static final int menu05;
        public static final int menu06;
        public static final int menu07;

        static {
            // Together the seven menu values fill the consecutive range 2_131_624_054 to
            // 2_131_624_060 with no gap or repeat. For example, menu01 takes the low end, menu03
            // the high end, and menu04 sits at 2_131_624_057 in between. The numbering of the
            // names does not follow the order of the values.
            menu01 = 2_131_624_054;
            menu02 = 2_131_624_059;
            menu03 = 2_131_624_060;
            menu05 = 2_131_624_056;
            menu06 = 2_131_624_058;
            menu07 = 2_131_624_055;
        }
    }

    /**
     * All 48 fields are blank finals set in one static block, so none is a compile-time constant.
     * Their values cover 2_130_968_775 to 2_130_968_822 with one value per field and no gap. The
     * names are declared alphabetically, so their order tells nothing about their values.
     */
    public static final class AnimIds {
        public static final int animBlink;
        public static final int animBounce;
        public static final int animBurst;
        public static final int animChain;
        public static final int animCrossfade;
        public static final int animDelay;
        public static final int animDrop;
        public static final int animDuration;
        public static final int animEnter;
        public static final int animExit;
        public static final int animFadeIn;
        public static final int animFadeOut;
        public static final int animFlicker;
        public static final int animFlip;
        public static final int animFold;
        public static final int animGlide;
        public static final int animHold;
        public static final int animJump;
        public static final int animLinger;
        public static final int animLoop;
        public static final int animOffset;
        public static final int animPop;
        public static final int animPulse;
        public static final int animPush;
        public static final int animRelease;
        public static final int animReverse;
        public static final int animRipple;
        public static final int animRise;
        public static final int animRotate;
        public static final int animScale;
        public static final int animShake;
        public static final int animShimmer;
        public static final int animSink;
        public static final int animSlideDown;
        public static final int animSlideUp;
        public static final int animSpin;
        public static final int animSquash;
        public static final int animStretch;
        public static final int animSweep;
        public static final int animSwing;
        public static final int animTilt;
        public static final int animTint;
        public static final int animTwirl;
        public static final int animUnfold;
        public static final int animWave;
        public static final int animWobble;
        public static final int animZoomIn;
        public static final int animZoomOut;

        static {
            // Java's definite-assignment rule requires each blank final above to be assigned
            // exactly once in this block. Leaving one out, or assigning one twice, fails
            // compilation. Every value here is distinct, so a value maps back to a single name;
            // for example, 2_130_968_791 is animRipple and nothing else.
            animBlink    = 2_130_968_777;
            animBounce   = 2_130_968_814;
            animBurst    = 2_130_968_808;
            animChain    = 2_130_968_805;
            animCrossfade = 2_130_968_803;
            animDelay    = 2_130_968_776;
            animDrop     = 2_130_968_800;
            animDuration = 2_130_968_811;
            animEnter    = 2_130_968_781;
            animExit     = 2_130_968_778;
            animFadeIn   = 2_130_968_786;
            animFadeOut  = 2_130_968_806;
            animFlicker  = 2_130_968_783;
            animFlip     = 2_130_968_794;
            animFold     = 2_130_968_802;
            animGlide    = 2_130_968_797;
            animHold     = 2_130_968_792;
            animJump     = 2_130_968_798;
            animLinger   = 2_130_968_817;
            animLoop     = 2_130_968_801;
            animOffset   = 2_130_968_785;
            animPop      = 2_130_968_788;
            animPulse    = 2_130_968_809;
            animPush     = 2_130_968_799;
            animRelease  = 2_130_968_793;
            animReverse  = 2_130_968_813;
            animRipple   = 2_130_968_791;
            animRise     = 2_130_968_818;
            animRotate   = 2_130_968_810;
            animScale    = 2_130_968_795;
            animShake    = 2_130_968_780;
            animShimmer  = 2_130_968_796;
            animSink     = 2_130_968_820;
            animSlideDown = 2_130_968_807;
            // The smallest value in this block and the first entry of IdIds.idArray02, written
            // there as a literal rather than a reference to this field.
            animSlideUp  = 2_130_968_775;
            animSpin     = 2_130_968_816;
            animSquash   = 2_130_968_779;
            animStretch  = 2_130_968_819;
            animSweep    = 2_130_968_784;
            animSwing    = 2_130_968_815;
            animTilt     = 2_130_968_782;
            animTint     = 2_130_968_804;
            animTwirl    = 2_130_968_789;
            // The largest value in this block. The same number closes both IdIds.idArray03 and
            // IdIds.idArray04.
            animUnfold   = 2_130_968_822;
            animWave     = 2_130_968_812;
            animWobble   = 2_130_968_787;
            animZoomIn   = 2_130_968_821;
            animZoomOut  = 2_130_968_790;
        }
    }

    /**
     * Unlike the other holders, its scalar fields hold small numbers from 0 to 26 rather than
     * large identifiers, and values repeat: id03, id09, id14, id31 and id33 are all 0. A value
     * therefore does not identify one field. Of the 59 scalars, 18 are constants on their
     * declaration and 41 are blank finals set in the static block.
     */
    public static final class IdIds {
        public static final int id01;
        public static final int id02;
        /**
         * A constant variable, so a reading class keeps the literal 0 from compile time instead of
         * loading IdIds.
         */
        public static final int id03 = 0;
        public static final int id04;
        public static final int id05 = 3;
        public static final int id06 = 7;
        public static final int id07;
        public static final int id08;
        public static final int id09;
        public static final int id10;
        public static final int id11 = 3;
        public static final int id12 = 2;
        public static final int id13;
        public static final int id14 = 0;
        public static final int id15;
        public static final int id16;
        public static final int id17 = 1;
        public static final int id18;
        public static final int id19;
        public static final int id20 = 2;
        public static final int id21;
        public static final int id22;
        public static final int id23;
        public static final int id24;
        public static final int id25 = 21;
        public static final int id26;
        public static final int id27 = 6;
        public static final int id28 = 5;
        public static final int id29;
        public static final int id30;
        public static final int id31;
        public static final int id32;
        public static final int id33 = 0;
        public static final int id34 = 4;
        public static final int id35;
        public static final int id36;
        public static final int id37;
        public static final int id38;
        public static final int id39;
        public static final int id40;
        public static final int id41;
        public static final int id42;
        public static final int id43 = 3;
        public static final int id44 = 19;
        public static final int id45 = 5;
        public static final int id46;
        public static final int id47;
        public static final int id48;
        public static final int id49;
        public static final int id50;
        public static final int id51;
        public static final int id52 = 1;
        public static final int id53;
        public static final int id54;
        public static final int id55;
        public static final int id56;
        public static final int id57 = 1;
        public static final int id58;
        public static final int id59;
        /**
         * Each IdIds array lists, in ascending order, values that equal AnimIds fields; these two
         * entries are the values of animRipple and animRelease. The numbers are written out rather
         * than referring to AnimIds, so building these arrays during IdIds initialization does not
         * initialize AnimIds.
         */
        public static final int[] idArray01 = { 2_130_968_791, 2_130_968_793 };
        /**
         * Holds 27 ascending entries, each the value of an AnimIds field; the first four match
         * animSlideUp, animDelay, animBlink and animExit. Because the entries are literals,
         * renumbering AnimIds would leave this array holding the old numbers unless it is edited
         * by hand as well.
         */
        public static final int[] idArray02 = {
                2_130_968_775, 2_130_968_776, 2_130_968_777, 2_130_968_778,
                2_130_968_779, 2_130_968_780, 2_130_968_781, 2_130_968_785,
                2_130_968_788, 2_130_968_789, 2_130_968_790, 2_130_968_794,
                2_130_968_798, 2_130_968_803, 2_130_968_806, 2_130_968_807,
                2_130_968_808, 2_130_968_810, 2_130_968_811, 2_130_968_812,
                2_130_968_813, 2_130_968_814, 2_130_968_815, 2_130_968_816,
                2_130_968_818, 2_130_968_819, 2_130_968_820
        };
        /**
         * Six ascending entries, matching by value animFlicker, animSweep, animFadeIn, animWobble,
         * animGlide and animUnfold.
         */
        public static final int[] idArray03 = {
                2_130_968_783, 2_130_968_784, 2_130_968_786,
                2_130_968_787, 2_130_968_797, 2_130_968_822
        };
        /**
         * Twenty ascending entries. The arrays overlap: 2_130_968_785 (animOffset) and
         * 2_130_968_788 (animPop) appear both here and in idArray02, so a value can belong to more
         * than one array.
         */
        public static final int[] idArray04 = {
                2_130_968_782, 2_130_968_785, 2_130_968_788, 2_130_968_789,
                2_130_968_798, 2_130_968_800, 2_130_968_801, 2_130_968_802,
                2_130_968_804, 2_130_968_806, 2_130_968_807, 2_130_968_808,
                2_130_968_809, 2_130_968_810, 2_130_968_817, 2_130_968_818,
                2_130_968_819, 2_130_968_820, 2_130_968_821, 2_130_968_822
        };
        /**
         * Four ascending entries, matching animHold, animScale, animPush and animChain by value.
         * None of these four numbers appears in any other IdIds array.
         */
        public static final int[] idArray05 = {
                2_130_968_792, 2_130_968_795, 2_130_968_799, 2_130_968_805
        };

        static {
            // Assigns each of the 41 blank scalars once, and compilation fails if one is missed.
            // These values repeat the declared constants too: id01 is 7 like id06, and id18 is 2
            // like id12 and id20. id58, at 26, holds the largest value in the class, one above
            // id39 at 25.
            id01  = 7;
            id02  = 16;
            id04  = 10;
            id07  = 15;
            id08  = 11;
            id09  = 0;
            id10  = 1;
            id13  = 2;
            id15  = 9;
            id16  = 20;
            id18  = 2;
            id19  = 8;
            id21  = 15;
            id22  = 11;
            id23  = 1;
            id24  = 18;
            id26  = 4;
            id29  = 17;
            id30  = 19;
            id31  = 0;
            id32  = 10;
            id35  = 18;
            id36  = 6;
            id37  = 8;
            id38  = 16;
            id39  = 25;
            id40  = 5;
            id41  = 23;
            id42  = 14;
            id46  = 12;
            id47  = 17;
            id48  = 12;
            id49  = 9;
            id50  = 24;
            id51  = 22;
            id53  = 13;
            id54  = 14;
            id55  = 4;
            id56  = 3;
            id58  = 26;
            id59  = 13;
        }
    }

    /**
     * Has 48 fields: 14 fixed on their declaration and 34 set in the static block. All values are
     * distinct. Apart from string30, they lie between 2_131_951_805 and 2_131_951_857, with gaps
     * at 813, 830 to 833 and 836 in the last three digits.
     */
    public static final class StringIds {
        public static final int string01 = 2_131_951_817;
        public static final int string02;
        public static final int string03;
        public static final int string04;
        public static final int string05 = 2_131_951_857;
        public static final int string06;
        public static final int string07;
        public static final int string08 = 2_131_951_810;
        public static final int string09;
        public static final int string10;
        public static final int string11;
        public static final int string12;
        public static final int string13;
        public static final int string14;
        public static final int string15;
        public static final int string16;
        public static final int string17 = 2_131_951_818;
        public static final int string18 = 2_131_951_825;
        public static final int string19;
        public static final int string20 = 2_131_951_828;
        public static final int string21;
        public static final int string22;
        public static final int string23 = 2_131_951_856;
        public static final int string24 = 2_131_951_855;
        public static final int string25;
        public static final int string26 = 2_131_951_820;
        public static final int string27;
        public static final int string28;
        public static final int string29 = 2_131_951_816;
        public static final int string30;
        public static final int string31;
        public static final int string32 = 2_131_951_840;
        public static final int string33 = 2_131_951_815;
        public static final int string34;
        public static final int string35;
        public static final int string36;
        public static final int string37;
        public static final int string38;
        public static final int string39;
        public static final int string40;
        public static final int string41;
        public static final int string42;
        public static final int string43;
        public static final int string44;
        public static final int string45 = 2_131_951_814;
        public static final int string46 = 2_131_951_853;
        public static final int string47;
        public static final int string48;

        static {
            // The assignment order follows the field numbering, not the values, so nothing in this
            // block depends on its order.
            string02 = 2_131_951_842;
            string03 = 2_131_951_805;
            string04 = 2_131_951_843;
            string06 = 2_131_951_821;
            string07 = 2_131_951_850;
            string09 = 2_131_951_846;
            string10 = 2_131_951_845;
            string11 = 2_131_951_811;
            string12 = 2_131_951_808;
            string13 = 2_131_951_819;
            string14 = 2_131_951_834;
            string15 = 2_131_951_807;
            string16 = 2_131_951_852;
            string19 = 2_131_951_851;
            string21 = 2_131_951_835;
            string22 = 2_131_951_854;
            string25 = 2_131_951_809;
            string27 = 2_131_951_806;
            string28 = 2_131_951_847;
            // The one string value outside the main range, larger than the top value, string05, by
            // 632. Code that treats the string values as one narrow block would not cover this
            // field.
            string30 = 2_131_952_489;
            string31 = 2_131_951_826;
            string34 = 2_131_951_838;
            string35 = 2_131_951_812;
            string36 = 2_131_951_829;
            string37 = 2_131_951_848;
            string38 = 2_131_951_827;
            string39 = 2_131_951_822;
            string40 = 2_131_951_839;
            string41 = 2_131_951_849;
            string42 = 2_131_951_837;
            string43 = 2_131_951_823;
            string44 = 2_131_951_824;
            string47 = 2_131_951_844;
            string48 = 2_131_951_841;
        }
    }

    /**
     * A single blank final, so it is not a compile-time constant: the first read initializes this
     * holder and takes the value the static block stored.
     */
    public static final class IntegerIds {
        public static final int integer01;

        static {
            integer01 = 2_131_492_869;
        }
    }

    /**
     * Eleven of the 13 styles are constants, while style05 and style09 are filled in below. The
     * values form two clusters: 2_132_017_442 to 2_132_017_450, and the unbroken run 2_132_017_683
     * to 2_132_017_690 held by style03, style04 and style10 to style13 along with style01 and
     * style07.
     */
    public static final class StyleIds {
        public static final int style01 = 2_132_017_689;
        public static final int style02 = 2_132_017_442;
        public static final int style03 = 2_132_017_683;
        public static final int style04 = 2_132_017_684;
        public static final int style05;
        public static final int style06 = 2_132_017_444;
        public static final int style07 = 2_132_017_690;
        public static final int style08 = 2_132_017_450;
        public static final int style09;
        public static final int style10 = 2_132_017_688;
        public static final int style11 = 2_132_017_687;
        public static final int style12 = 2_132_017_685;
        public static final int style13 = 2_132_017_686;

        static {
            // Both static values fall in the lower cluster. With style02 at 2_132_017_442 and
            // style06 at 2_132_017_444, they complete the run from 442 to 445 in the last three
            // digits, and style08 at 450 stands apart.
            style05 = 2_132_017_445;
            style09 = 2_132_017_443;
        }
    }

    /**
     * Holds 70 fields, 11 of them constants on their declaration and 59 blank finals assigned in
     * the static block. The values spread unevenly from 2_131_427_422 (drawable03) to
     * 2_131_429_142 (drawable09). Some sit next to each other, such as drawable32 and drawable08,
     * which differ by one.
     */
    public static final class DrawableIds {
        public static final int drawable01 = 2_131_427_597;
        public static final int drawable02;
        public static final int drawable03;
        public static final int drawable04;
        public static final int drawable05;
        public static final int drawable06;
        public static final int drawable07;
        public static final int drawable08 = 2_131_427_863;
        public static final int drawable09;
        public static final int drawable10;
        public static final int drawable11;
        public static final int drawable12;
        public static final int drawable13;
        public static final int drawable14 = 2_131_427_639;
        public static final int drawable15;
        public static final int drawable16;
        public static final int drawable17;
        public static final int drawable18;
        public static final int drawable19;
        public static final int drawable20;
        public static final int drawable21;
        public static final int drawable22 = 2_131_427_732;
        public static final int drawable23;
        public static final int drawable24;
        public static final int drawable25;
        public static final int drawable26;
        public static final int drawable27 = 2_131_427_648;
        public static final int drawable28;
        public static final int drawable29;
        public static final int drawable30 = 2_131_427_749;
        public static final int drawable31;
        public static final int drawable32;
        public static final int drawable33;
        public static final int drawable34;
        public static final int drawable35;
        public static final int drawable36;
        public static final int drawable37 = 2_131_428_970;
        public static final int drawable38;
        public static final int drawable39;
        public static final int drawable40;
        public static final int drawable41;
        public static final int drawable42 = 2_131_428_898;
        public static final int drawable43 = 2_131_429_028;
        public static final int drawable44;
        public static final int drawable45;
        public static final int drawable46;
        public static final int drawable47 = 2_131_427_633;
        public static final int drawable48;
        public static final int drawable49;
        public static final int drawable50;
        public static final int drawable51;
        public static final int drawable52;
        public static final int drawable53;
        public static final int drawable54;
        public static final int drawable55;
        public static final int drawable56;
        public static final int drawable57;
        public static final int drawable58;
        public static final int drawable59;
        public static final int drawable60 = 2_131_427_632;
        public static final int drawable61;
        public static final int drawable62;
        public static final int drawable63;
        public static final int drawable64;
        public static final int drawable65;
        public static final int drawable66;
        public static final int drawable67;
        public static final int drawable68;
        public static final int drawable69;
        public static final int drawable70;

        static {
            // Assigns the 59 blank drawables once each. The field numbering does not track the
            // values, so a value cannot be found from a field's position in the list.
            drawable02 = 2_131_427_635;
            drawable03 = 2_131_427_422;
            drawable04 = 2_131_428_779;
            drawable05 = 2_131_427_636;
            drawable06 = 2_131_428_117;
            drawable07 = 2_131_429_017;
            drawable09 = 2_131_429_142;
            drawable10 = 2_131_428_747;
            drawable11 = 2_131_427_602;
            drawable12 = 2_131_427_644;
            drawable13 = 2_131_427_432;
            drawable15 = 2_131_427_638;
            drawable16 = 2_131_427_433;
            drawable17 = 2_131_427_428;
            drawable18 = 2_131_428_974;
            drawable19 = 2_131_427_600;
            drawable20 = 2_131_427_628;
            drawable21 = 2_131_427_427;
            drawable23 = 2_131_427_599;
            drawable24 = 2_131_429_001;
            drawable25 = 2_131_427_623;
            drawable26 = 2_131_428_301;
            drawable28 = 2_131_427_626;
            drawable29 = 2_131_427_629;
            drawable31 = 2_131_429_135;
            drawable32 = 2_131_427_862;
            drawable33 = 2_131_427_828;
            drawable34 = 2_131_428_897;
            drawable35 = 2_131_428_969;
            drawable36 = 2_131_427_429;
            drawable38 = 2_131_427_601;
            drawable39 = 2_131_427_425;
            drawable40 = 2_131_429_140;
            drawable41 = 2_131_427_640;
            drawable44 = 2_131_427_492;
            drawable45 = 2_131_427_966;
            drawable46 = 2_131_427_624;
            drawable48 = 2_131_427_479;
            drawable49 = 2_131_427_631;
            drawable50 = 2_131_429_141;
            drawable51 = 2_131_428_474;
            drawable52 = 2_131_427_467;
            drawable53 = 2_131_427_627;
            drawable54 = 2_131_427_641;
            drawable55 = 2_131_428_302;
            drawable56 = 2_131_427_625;
            drawable57 = 2_131_429_082;
            drawable58 = 2_131_427_606;
            drawable59 = 2_131_428_009;
            drawable61 = 2_131_427_642;
            drawable62 = 2_131_427_630;
            drawable63 = 2_131_428_984;
            drawable64 = 2_131_427_621;
            drawable65 = 2_131_427_622;
            drawable66 = 2_131_427_476;
            drawable67 = 2_131_427_733;
            drawable68 = 2_131_427_637;
            drawable69 = 2_131_427_634;
            drawable70 = 2_131_428_303;
        }
    }

    /**
     * Holds 92 fields: 77 constants on their declaration and 15 blank finals set in the static
     * block. The values fall into two clusters, 2_131_230_985 to 2_131_231_040 and 2_131_231_911
     * to 2_131_231_951, and names from both clusters are mixed through the numbering.
     */
    public static final class DimenIds {
        public static final int dimen01 = 2_131_230_996;
        public static final int dimen02 = 2_131_231_016;
        public static final int dimen03 = 2_131_230_985;
        public static final int dimen04 = 2_131_231_915;
        public static final int dimen05;
        public static final int dimen06 = 2_131_231_946;
        public static final int dimen07 = 2_131_231_039;
        public static final int dimen08 = 2_131_231_923;
        public static final int dimen09 = 2_131_231_036;
        public static final int dimen10 = 2_131_231_929;
        public static final int dimen11 = 2_131_231_914;
        public static final int dimen12 = 2_131_231_931;
        public static final int dimen13 = 2_131_231_000;
        public static final int dimen14 = 2_131_231_943;
        public static final int dimen15;
        public static final int dimen16 = 2_131_230_990;
        public static final int dimen17;
        public static final int dimen18;
        public static final int dimen19 = 2_131_231_940;
        public static final int dimen20 = 2_131_230_991;
        public static final int dimen21 = 2_131_230_988;
        public static final int dimen22 = 2_131_231_934;
        public static final int dimen23 = 2_131_231_920;
        public static final int dimen24 = 2_131_230_998;
        public static final int dimen25 = 2_131_231_009;
        public static final int dimen26 = 2_131_230_987;
        public static final int dimen27;
        public static final int dimen28 = 2_131_230_997;
        public static final int dimen29 = 2_131_231_938;
        public static final int dimen30;
        public static final int dimen31 = 2_131_231_004;
        public static final int dimen32 = 2_131_231_933;
        public static final int dimen33 = 2_131_231_040;
        public static final int dimen34;
        public static final int dimen35 = 2_131_231_007;
        public static final int dimen36 = 2_131_231_942;
        public static final int dimen37 = 2_131_231_010;
        public static final int dimen38 = 2_131_231_932;
        public static final int dimen39;
        public static final int dimen40 = 2_131_231_926;
        public static final int dimen41 = 2_131_231_035;
        public static final int dimen42;
        public static final int dimen43 = 2_131_231_916;
        public static final int dimen44 = 2_131_231_918;
        public static final int dimen45;
        public static final int dimen46 = 2_131_231_919;
        public static final int dimen47 = 2_131_231_950;
        public static final int dimen48 = 2_131_230_999;
        public static final int dimen49 = 2_131_231_945;
        public static final int dimen50 = 2_131_230_986;
        public static final int dimen51 = 2_131_231_930;
        public static final int dimen52 = 2_131_231_927;
        public static final int dimen53;
        public static final int dimen54 = 2_131_231_917;
        public static final int dimen55 = 2_131_231_939;
        public static final int dimen56 = 2_131_231_924;
        public static final int dimen57 = 2_131_230_995;
        public static final int dimen58 = 2_131_231_037;
        public static final int dimen59 = 2_131_231_937;
        public static final int dimen60 = 2_131_231_005;
        public static final int dimen61 = 2_131_231_947;
        public static final int dimen62 = 2_131_231_014;
        public static final int dimen63 = 2_131_230_994;
        public static final int dimen64 = 2_131_231_012;
        public static final int dimen65 = 2_131_231_928;
        public static final int dimen66 = 2_131_231_913;
        public static final int dimen67 = 2_131_230_992;
        public static final int dimen68 = 2_131_231_951;
        public static final int dimen69 = 2_131_231_008;
        public static final int dimen70 = 2_131_231_935;
        public static final int dimen71;
        public static final int dimen72 = 2_131_231_949;
        public static final int dimen73 = 2_131_231_911;
        public static final int dimen74 = 2_131_231_006;
        public static final int dimen75 = 2_131_231_925;
        public static final int dimen76 = 2_131_231_001;
        public static final int dimen77 = 2_131_231_038;
        public static final int dimen78 = 2_131_231_948;
        public static final int dimen79 = 2_131_231_013;
        public static final int dimen80;
        public static final int dimen81 = 2_131_231_936;
        public static final int dimen82 = 2_131_231_011;
        public static final int dimen83 = 2_131_231_921;
        public static final int dimen84 = 2_131_231_002;
        public static final int dimen85 = 2_131_231_944;
        public static final int dimen86 = 2_131_231_003;
        public static final int dimen87 = 2_131_230_993;
        public static final int dimen88 = 2_131_231_941;
        public static final int dimen89;
        public static final int dimen90;
        public static final int dimen91 = 2_131_231_015;
        public static final int dimen92 = 2_131_231_912;

        static {
            // Every blank dimension assigned here lands in the lower cluster except dimen30, whose
            // value 2_131_231_922 sits in the upper cluster between dimen83 and dimen08.
            dimen05 = 2_131_231_021;
            dimen15 = 2_131_231_029;
            dimen17 = 2_131_231_024;
            dimen18 = 2_131_231_023;
            dimen27 = 2_131_231_031;
            dimen30 = 2_131_231_922;
            dimen34 = 2_131_231_030;
            dimen39 = 2_131_231_033;
            dimen42 = 2_131_231_034;
            dimen45 = 2_131_230_989;
            dimen53 = 2_131_231_026;
            dimen71 = 2_131_231_027;
            dimen80 = 2_131_231_028;
            dimen89 = 2_131_231_032;
            dimen90 = 2_131_231_022;
        }
    }

    /**
     * The 36 colors take every value from 2_131_165_285 to 2_131_165_320 exactly once. For
     * example, color03 holds the low end, color07 the high end, and color01 sits at 2_131_165_296.
     * Twenty-one are constants on their declaration, and 15 are blank finals set in the static
     * block.
     */
    public static final class ColorIds {
        public static final int color01 = 2_131_165_296;
        public static final int color02;
        public static final int color03 = 2_131_165_285;
        public static final int color04;
        public static final int color05;
        public static final int color06 = 2_131_165_290;
        public static final int color07 = 2_131_165_320;
        public static final int color08 = 2_131_165_319;
        public static final int color09 = 2_131_165_291;
        public static final int color10 = 2_131_165_288;
        public static final int color11 = 2_131_165_298;
        public static final int color12 = 2_131_165_309;
        public static final int color13 = 2_131_165_287;
        public static final int color14 = 2_131_165_297;
        public static final int color15 = 2_131_165_304;
        public static final int color16;
        public static final int color17 = 2_131_165_310;
        public static final int color18 = 2_131_165_289;
        public static final int color19;
        public static final int color20 = 2_131_165_286;
        public static final int color21 = 2_131_165_295;
        public static final int color22 = 2_131_165_305;
        public static final int color23;
        public static final int color24 = 2_131_165_294;
        public static final int color25;
        public static final int color26 = 2_131_165_292;
        public static final int color27;
        public static final int color28 = 2_131_165_306;
        public static final int color29;
        public static final int color30;
        public static final int color31;
        public static final int color32;
        public static final int color33;
        public static final int color34 = 2_131_165_293;
        public static final int color35;
        public static final int color36;

        static {
            // The assignment order is by field number; the values these fifteen take, such as
            // color02 at 2_131_165_316 and color05 at 2_131_165_300, fill exactly the slots the
            // declared constants leave open.
            color02 = 2_131_165_316;
            color04 = 2_131_165_317;
            color05 = 2_131_165_300;
            color16 = 2_131_165_307;
            color19 = 2_131_165_299;
            color23 = 2_131_165_314;
            color25 = 2_131_165_312;
            color27 = 2_131_165_308;
            color29 = 2_131_165_301;
            color30 = 2_131_165_313;
            color31 = 2_131_165_311;
            color32 = 2_131_165_302;
            color33 = 2_131_165_303;
            color35 = 2_131_165_318;
            color36 = 2_131_165_315;
        }
    }

    /**
     * The 21 attributes cover 2_131_099_718 to 2_131_099_738 with one value each and no gap. All
     * are constants on their declaration except attr07.
     */
    public static final class AttrIds {
        public static final int attr01 = 2_131_099_729;
        public static final int attr02 = 2_131_099_718;
        public static final int attr03 = 2_131_099_733;
        public static final int attr04 = 2_131_099_723;
        public static final int attr05 = 2_131_099_724;
        public static final int attr06 = 2_131_099_721;
        public static final int attr07;
        public static final int attr08 = 2_131_099_720;
        public static final int attr09 = 2_131_099_730;
        public static final int attr10 = 2_131_099_737;
        public static final int attr11 = 2_131_099_722;
        public static final int attr12 = 2_131_099_732;
        public static final int attr13 = 2_131_099_719;
        public static final int attr14 = 2_131_099_728;
        public static final int attr15 = 2_131_099_738;
        public static final int attr16 = 2_131_099_727;
        public static final int attr17 = 2_131_099_725;
        public static final int attr18 = 2_131_099_734;
        public static final int attr19 = 2_131_099_735;
        public static final int attr20 = 2_131_099_736;
        public static final int attr21 = 2_131_099_726;

        static {
            // The value 2_131_099_731 fills the one slot the constants leave open, between attr09
            // at 2_131_099_730 and attr12 at 2_131_099_732. Because attr07 is a blank final, it
            // alone in this holder cannot be used as a case label.
            attr07 = 2_131_099_731;
        }
    }
}
