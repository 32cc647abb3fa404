package com.edu.pub.library;

public final class R
{
    public static final class attr
    {
        public static final int column_count = 2130772160;
        public static final int column_count_landscape = 2130772162;
        public static final int column_count_portrait = 2130772161;
        public static final int cpb_colorIndicator = 2130772026;
        public static final int cpb_colorIndicatorBackground = 2130772027;
        public static final int cpb_colorProgress = 2130772025;
        public static final int cpb_cornerRadius = 2130772030;
        public static final int cpb_iconComplete = 2130772029;
        public static final int cpb_iconError = 2130772028;
        public static final int cpb_paddingProgress = 2130772031;
        public static final int cpb_selectorComplete = 2130772019;
        public static final int cpb_selectorError = 2130772020;
        public static final int cpb_selectorIdle = 2130772018;
        public static final int cpb_textComplete = 2130772021;
        public static final int cpb_textError = 2130772023;
        public static final int cpb_textIdle = 2130772022;
        public static final int cpb_textProgress = 2130772024;
        public static final int grid_paddingBottom = 2130772167;
        public static final int grid_paddingLeft = 2130772164;
        public static final int grid_paddingRight = 2130772165;
        public static final int grid_paddingTop = 2130772166;
        public static final int item_margin = 2130772163;

        public attr()
        {
        }
    }

    public static final class color
    {
        public static final int cpb_blue = 2131558466;
        public static final int cpb_blue_dark = 2131558467;
        public static final int cpb_complete_state_selector = 2131558687;
        public static final int cpb_error_state_selector = 2131558688;
        public static final int cpb_green = 2131558468;
        public static final int cpb_green_dark = 2131558469;
        public static final int cpb_grey = 2131558470;
        public static final int cpb_idle_state_selector = 2131558689;
        public static final int cpb_red = 2131558471;
        public static final int cpb_red_dark = 2131558472;
        public static final int cpb_white = 2131558473;

        public color()
        {
        }
    }

    public static final class dimen
    {
        public static final int cpb_stroke_width = 2131296428;

        public dimen()
        {
        }
    }

    public static final class drawable
    {
        public static final int cpb_background = 2130837686;
        public static final int ic_launcher = 2130837799;

        public drawable()
        {
        }
    }

    public static final class string
    {
        public static final int app_name = 2131230750;

        public string()
        {
        }
    }

    public static final class style
    {
        public static final int AppBaseTheme = 2131361796;
        public static final int AppTheme = 2131361914;

        public style()
        {
        }
    }

    public static final class styleable
    {
        public static final int CircularProgressButton_cpb_colorIndicator = 8;
        public static final int CircularProgressButton_cpb_colorIndicatorBackground = 9;
        public static final int CircularProgressButton_cpb_colorProgress = 7;
        public static final int CircularProgressButton_cpb_cornerRadius = 12;
        public static final int CircularProgressButton_cpb_iconComplete = 11;
        public static final int CircularProgressButton_cpb_iconError = 10;
        public static final int CircularProgressButton_cpb_paddingProgress = 13;
        public static final int CircularProgressButton_cpb_selectorComplete = 1;
        public static final int CircularProgressButton_cpb_selectorError = 2;
        public static final int CircularProgressButton_cpb_selectorIdle = 0;
        public static final int CircularProgressButton_cpb_textComplete = 3;
        public static final int CircularProgressButton_cpb_textError = 5;
        public static final int CircularProgressButton_cpb_textIdle = 4;
        public static final int CircularProgressButton_cpb_textProgress = 6;
        public static final int[] CircularProgressButton = { 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031 };
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_grid_paddingBottom = 7;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_item_margin = 3;
        public static final int[] StaggeredGridView = { 2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167 };

        public styleable()
        {
        }
    }
}
