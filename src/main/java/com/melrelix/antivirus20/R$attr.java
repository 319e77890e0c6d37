package com.melrelix.antivirus20;

/**
 * Holds attribute resource IDs for view and theme attributes. A value is read through a TypedArray
 * or Theme.resolveAttribute, never from the field itself. The fields are non-final, so none can be
 * a switch case label.
 */
public final class R$attr {
        public static int HorizontalScrollView_fillViewport;
        public static int allowSingleTap;
        public static int anchorPoint;
        public static int animateOnClick;
        public static int animation_able;
        public static int animation_left;
        public static int background_img;
        public static int barColor;
        public static int barLength;
        public static int barWidth;
        public static int borderRadius;
        public static int border_color;
        public static int border_overlay;
        public static int border_width;
        public static int bottomOffset;
        public static int bottom_image;
        public static int bottom_nine_patch;
        public static int circleColor;
        public static int colorAccent;
        public static int colorButtonNormal;
        public static int colorControlActivated;
        public static int colorControlHighlight;
        public static int colorControlNormal;
        public static int colorPrimary;
        public static int colorPrimaryDark;
        public static int colorSwitchThumbNormal;
        public static int content;
        public static int contourColor;
        public static int contourSize;
        public static int delayMillis;
        public static int dragView;
        public static int fadeColor;
        public static int fill;
        public static int flingVelocity;
        public static int gnt_template_type;
        public static int handle;
        public static int imageRoundType;
        public static int indicatorColor;
        public static int initialState;
        public static int inside_interval;
        public static int layout_horizontalSpacing;
        public static int layout_newLine;
        public static int layout_verticalSpacing;
        public static int matProg_barColor;
        public static int matProg_barSpinCycleTime;
        public static int matProg_barWidth;
        public static int matProg_circleRadius;
        public static int matProg_fillRadius;
        public static int matProg_linearProgress;
        public static int matProg_progressIndeterminate;
        public static int matProg_rimColor;
        public static int matProg_rimWidth;
        public static int matProg_spinSpeed;
        public static int max;
        public static int maxHeight;
        public static int maxWidth;
        public static int minHeight;
        public static int minWidth;
        public static int orientation;
        public static int overlay;
        public static int paint_bottom_color;
        public static int paint_color;
        public static int paint_width;
        public static int panelHeight;
        public static int paralaxOffset;
        public static int percentsize;
        public static int progress;
        public static int radius;
        public static int rd_backgroundAnimDuration;
        public static int rd_backgroundColor;
        public static int rd_bottomLeftCornerRadius;
        public static int rd_bottomPadding;
        public static int rd_bottomRightCornerRadius;
        public static int rd_cornerRadius;
        public static int rd_delayClick;
        public static int rd_enable;
        public static int rd_inInterpolator;
        public static int rd_leftPadding;
        public static int rd_maskType;
        public static int rd_maxRippleRadius;
        public static int rd_outInterpolator;
        public static int rd_padding;
        public static int rd_rightPadding;
        public static int rd_rippleAnimDuration;
        public static int rd_rippleColor;
        public static int rd_rippleType;
        public static int rd_style;
        public static int rd_topLeftCornerRadius;
        public static int rd_topPadding;
        public static int rd_topRightCornerRadius;
        public static int rd_widgetBackgroundColor;
        public static int rimColor;
        public static int rimWidth;
        public static int roundWidth;
        public static int roundcolor;
        public static int rv_color;
        public static int rv_maxRadius;
        public static int rv_offsetCX;
        public static int rv_offsetCY;
        public static int shadowHeight;
        public static int show_bottom;
        public static int spinSpeed;
        public static int text;
        public static int textColor;
        public static int textSize;
        public static int title_1;
        public static int topOffset;
        public static int top_image;
        public static int top_nine_patch;

        private R$attr()
        {
        }

        /**
         * Assignment order is not ID order. title_1 is set first, yet it holds the highest value
         * here: 2130969280 = 0x7F0402C0, entry 704.
         */
        static 
        {
            title_1 = 2130969280;
            background_img = 2130968649;
            show_bottom = 2130969181;
            fadeColor = 2130968819;
            paralaxOffset = 2130969077;
            bottomOffset = 2130968672;
            text = 2130969217;
            max = 2130969011;
            // The attribute progress (2130969093) and the animation R$anim.progress (2130772005)
            // share a name but are distinct IDs of different types. Passing one where the other is
            // expected fails the lookup.
            progress = 2130969093;
            roundWidth = 2130969158;
            circleColor = 2130968714;
            // rimWidth and rimColor are separate attributes from matProg_rimWidth and
            // matProg_rimColor (2130969009, 2130969008). Setting one of them in XML does not set
            // the other.
            rimWidth = 2130969142;
            rimColor = 2130969141;
            anchorPoint = 2130968624;
            flingVelocity = 2130968828;
            paint_width = 2130969072;
            paint_color = 2130969071;
            paint_bottom_color = 2130969070;
            content = 2130968749;
            bottom_image = 2130968673;
            handle = 2130968876;
            panelHeight = 2130969074;
            shadowHeight = 2130969174;
            dragView = 2130968798;
            radius = 2130969104;
            overlay = 2130969065;
            border_width = 2130968670;
            border_color = 2130968668;
            border_overlay = 2130968669;
            animation_able = 2130968628;
            animation_left = 2130968629;
            contourSize = 2130968763;
            contourColor = 2130968762;
            top_image = 2130969287;
            top_nine_patch = 2130969288;
            bottom_nine_patch = 2130968674;
            inside_interval = 2130968901;
            orientation = 2130969063;
            // colorPrimary is 2130968737 (0x7F0400A1), an app-package ID. Framework attributes
            // such as android.R.attr.colorPrimary use package byte 0x01, so a lookup with one ID
            // does not find a value stored under the other. The same holds for orientation, max,
            // text, textColor and textSize.
            colorPrimary = 2130968737;
            colorPrimaryDark = 2130968738;
            colorAccent = 2130968729;
            colorControlNormal = 2130968734;
            colorControlActivated = 2130968732;
            colorControlHighlight = 2130968733;
            colorButtonNormal = 2130968731;
            colorSwitchThumbNormal = 2130968740;
            barColor = 2130968650;
            barLength = 2130968651;
            barWidth = 2130968652;
            // The 23 rd_ attributes fill entries 532 to 554 without gaps (2130969108 to
            // 2130969130), in name order. rd_backgroundAnimDuration is the first.
            rd_style = 2130969126;
            rd_rippleType = 2130969125;
            rd_rippleColor = 2130969124;
            rd_rippleAnimDuration = 2130969123;
            rd_backgroundColor = 2130969109;
            rd_backgroundAnimDuration = 2130969108;
            rd_maxRippleRadius = 2130969119;
            rd_cornerRadius = 2130969113;
            rd_topLeftCornerRadius = 2130969127;
            rd_topRightCornerRadius = 2130969129;
            rd_bottomLeftCornerRadius = 2130969110;
            rd_bottomRightCornerRadius = 2130969112;
            rd_delayClick = 2130969114;
            rd_padding = 2130969121;
            rd_leftPadding = 2130969117;
            rd_rightPadding = 2130969122;
            rd_topPadding = 2130969128;
            rd_bottomPadding = 2130969111;
            rd_maskType = 2130969118;
            rd_widgetBackgroundColor = 2130969130;
            rd_inInterpolator = 2130969116;
            rd_outInterpolator = 2130969120;
            rd_enable = 2130969115;
            maxWidth = 2130969017;
            maxHeight = 2130969014;
            minWidth = 2130969023;
            minHeight = 2130969022;
            // HorizontalScrollView_fillViewport is 2130968576 = 0x7F040000, entry 0. Its
            // upper-case first letter sorts it ahead of all the lower-case names.
            HorizontalScrollView_fillViewport = 2130968576;
            initialState = 2130968900;
            delayMillis = 2130968783;
            layout_horizontalSpacing = 2130968971;
            layout_verticalSpacing = 2130968977;
            layout_newLine = 2130968975;
            // The four rv_ attributes run 2130969160 to 2130969163, with rv_color before
            // rv_maxRadius.
            rv_maxRadius = 2130969161;
            rv_color = 2130969160;
            rv_offsetCX = 2130969162;
            rv_offsetCY = 2130969163;
            spinSpeed = 2130969186;
            // The ten matProg_ attributes run 2130969001 to 2130969010 in name order, with
            // barColor first and spinSpeed last.
            matProg_progressIndeterminate = 2130969007;
            matProg_rimWidth = 2130969009;
            matProg_rimColor = 2130969008;
            matProg_circleRadius = 2130969004;
            matProg_barWidth = 2130969003;
            matProg_linearProgress = 2130969006;
            matProg_barColor = 2130969001;
            matProg_barSpinCycleTime = 2130969002;
            matProg_fillRadius = 2130969005;
            imageRoundType = 2130968895;
            borderRadius = 2130968665;
            percentsize = 2130969084;
            textSize = 2130969254;
            allowSingleTap = 2130968619;
            animateOnClick = 2130968626;
            gnt_template_type = 2130968862;
            textColor = 2130969232;
            indicatorColor = 2130968898;
            fill = 2130968826;
            matProg_spinSpeed = 2130969010;
            roundcolor = 2130969159;
            topOffset = 2130969286;
        }
    }
