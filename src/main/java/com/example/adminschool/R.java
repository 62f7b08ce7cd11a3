package com.example.adminschool;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;

    public static int colorAccent = 0x7f05002e;

    public static int colorAccentP = 0x7f05002f;

    public static int colorBlack = 0x7f050030;

    public static int colorBlue = 0x7f050031;

    public static int colorDark = 0x7f050032;

    public static int colorDarkGrey = 0x7f050033;

    public static int colorGray = 0x7f050034;

    public static int colorGray4 = 0x7f050035;

    public static int colorGreen = 0x7f050036;

    public static int colorGrey = 0x7f050037;

    public static int colorLightGrey = 0x7f050038;

    public static int colorOrange = 0x7f050039;

    public static int colorOrangeDark = 0x7f05003a;

    public static int colorPrimary = 0x7f05003b;

    public static int colorPrimaryDark = 0x7f05003c;

    public static int colorRed = 0x7f05003d;

    public static int colorTransparentGreen = 0x7f05003e;

    public static int colorWhite = 0x7f05003f;

    public static int colorYellow = 0x7f050040;

    public static int design_default_color_background = 0x7f05005b;

    public static int design_default_color_on_primary = 0x7f05005f;

    public static int design_default_color_on_secondary = 0x7f050060;

    public static int design_default_color_primary = 0x7f050062;

    public static int gray_background = 0x7f05007a;

    public static int purple_200 = 0x7f050312;

    public static int purple_500 = 0x7f050313;

    public static int purple_700 = 0x7f050314;

    public static int static_black = 0x7f05031b;

    public static int static_grey = 0x7f05031c;

    public static int static_main = 0x7f05031d;

    public static int static_transparent = 0x7f05031e;

    public static int static_white = 0x7f05031f;

    public static int teal_200 = 0x7f050326;

    public static int teal_700 = 0x7f050327;

    public static int transparent = 0x7f05032a;

    public static int white = 0x7f05032b;

    public static int yellow = 0x7f05032c;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 0x7f060051;

    public static int activity_vertical_margin = 0x7f060052;

    public static int fab_margin = 0x7f060092;

    public static int list_item_height = 0x7f0600a0;

    public static int list_item_padding_sides = 0x7f0600a1;

    public static int nav_header_height = 0x7f06030a;

    public static int nav_header_vertical_spacing = 0x7f06030b;

    public static int x_0 = 0x7f060323;

    public static int x_1 = 0x7f060324;

    public static int x_10 = 0x7f060325;

    public static int x_100 = 0x7f060326;

    public static int x_105 = 0x7f060327;

    public static int x_10_minus = 0x7f060328;

    public static int x_11 = 0x7f060329;

    public static int x_110 = 0x7f06032a;

    public static int x_115 = 0x7f06032b;

    public static int x_11_minus = 0x7f06032c;

    public static int x_12 = 0x7f06032d;

    public static int x_120 = 0x7f06032e;

    public static int x_125 = 0x7f06032f;

    public static int x_12_minus = 0x7f060330;

    public static int x_13 = 0x7f060331;

    public static int x_130 = 0x7f060332;

    public static int x_135 = 0x7f060333;

    public static int x_13_minus = 0x7f060334;

    public static int x_14 = 0x7f060335;

    public static int x_140 = 0x7f060336;

    public static int x_145 = 0x7f060337;

    public static int x_14_minus = 0x7f060338;

    public static int x_15 = 0x7f060339;

    public static int x_150 = 0x7f06033a;

    public static int x_155 = 0x7f06033b;

    public static int x_15_minus = 0x7f06033c;

    public static int x_16 = 0x7f06033d;

    public static int x_160 = 0x7f06033e;

    public static int x_165 = 0x7f06033f;

    public static int x_16_minus = 0x7f060340;

    public static int x_17 = 0x7f060341;

    public static int x_170 = 0x7f060342;

    public static int x_175 = 0x7f060343;

    public static int x_17_minus = 0x7f060344;

    public static int x_18 = 0x7f060345;

    public static int x_180 = 0x7f060346;

    public static int x_185 = 0x7f060347;

    public static int x_18_minus = 0x7f060348;

    public static int x_19 = 0x7f060349;

    public static int x_190 = 0x7f06034a;

    public static int x_195 = 0x7f06034b;

    public static int x_19_minus = 0x7f06034c;

    public static int x_1_minus = 0x7f06034d;

    public static int x_2 = 0x7f06034e;

    public static int x_20 = 0x7f06034f;

    public static int x_200 = 0x7f060350;

    public static int x_205 = 0x7f060351;

    public static int x_20_minus = 0x7f060352;

    public static int x_210 = 0x7f060353;

    public static int x_215 = 0x7f060354;

    public static int x_220 = 0x7f060355;

    public static int x_225 = 0x7f060356;

    public static int x_230 = 0x7f060357;

    public static int x_235 = 0x7f060358;

    public static int x_240 = 0x7f060359;

    public static int x_245 = 0x7f06035a;

    public static int x_25 = 0x7f06035b;

    public static int x_250 = 0x7f06035c;

    public static int x_260 = 0x7f06035d;

    public static int x_2_minus = 0x7f06035e;

    public static int x_3 = 0x7f06035f;

    public static int x_30 = 0x7f060360;

    public static int x_300 = 0x7f060361;

    public static int x_31 = 0x7f060362;

    public static int x_32 = 0x7f060363;

    public static int x_33 = 0x7f060364;

    public static int x_34 = 0x7f060365;

    public static int x_340 = 0x7f060366;

    public static int x_345 = 0x7f060367;

    public static int x_35 = 0x7f060368;

    public static int x_350 = 0x7f060369;

    public static int x_3_minus = 0x7f06036a;

    public static int x_4 = 0x7f06036b;

    public static int x_40 = 0x7f06036c;

    public static int x_400 = 0x7f06036d;

    public static int x_45 = 0x7f06036e;

    public static int x_450 = 0x7f06036f;

    public static int x_4_minus = 0x7f060370;

    public static int x_5 = 0x7f060371;

    public static int x_50 = 0x7f060372;

    public static int x_500 = 0x7f060373;

    public static int x_55 = 0x7f060374;

    public static int x_5_minus = 0x7f060375;

    public static int x_60 = 0x7f060376;

    public static int x_65 = 0x7f060377;

    public static int x_6_minus = 0x7f060378;

    public static int x_70 = 0x7f060379;

    public static int x_75 = 0x7f06037a;

    public static int x_7_minus = 0x7f06037b;

    public static int x_80 = 0x7f06037c;

    public static int x_85 = 0x7f06037d;

    public static int x_8_minus = 0x7f06037e;

    public static int x_90 = 0x7f06037f;

    public static int x_95 = 0x7f060380;

    public static int x_9_minus = 0x7f060381;
  }

  public static final class drawable {
    private drawable() {}

    public static int ac_gray_24dp = 0x7f070078;

    public static int add = 0x7f070079;

    public static int add_24px = 0x7f07007a;

    public static int appback = 0x7f07007b;

    public static int arrow_back_24 = 0x7f07007c;

    public static int arrow_bottom_24px = 0x7f07007d;

    public static int atten_gray_24dp = 0x7f07007e;

    public static int attendence = 0x7f07007f;

    public static int bal_sheet_gray_24dp = 0x7f070082;

    public static int baseline_add_circle_24 = 0x7f070083;

    public static int baseline_arrow_back_24 = 0x7f070084;

    public static int baseline_person_24 = 0x7f070085;

    public static int bg_blue_10 = 0x7f070086;

    public static int bg_dark_grey_10 = 0x7f070087;

    public static int bg_light_grey_10 = 0x7f070088;

    public static int bg_red_10 = 0x7f070089;

    public static int bg_white_10 = 0x7f07008a;

    public static int bg_yellow_10 = 0x7f07008b;

    public static int bill_generate_24px = 0x7f07008c;

    public static int border = 0x7f07008d;

    public static int border_all = 0x7f07008e;

    public static int border_all_accent_p = 0x7f07008f;

    public static int border_all_gray = 0x7f070090;

    public static int border_bottom = 0x7f070091;

    public static int border_right_bold_gray = 0x7f070092;

    public static int border_right_gray = 0x7f070093;

    public static int border_spinner = 0x7f070094;

    public static int border_top_bottom_gray = 0x7f070095;

    public static int changepass = 0x7f07009e;

    public static int close_24px = 0x7f07009f;

    public static int curveheader = 0x7f0700b3;

    public static int custom_textbox = 0x7f0700b4;

    public static int delete = 0x7f0700b5;

    public static int done_24px = 0x7f0700bb;

    public static int droparrow = 0x7f0700bc;

    public static int dues_gray_24dp = 0x7f0700bd;

    public static int ellipsis_24px = 0x7f0700be;

    public static int footerbar = 0x7f0700bf;

    public static int gradient_1 = 0x7f0700c2;

    public static int homework = 0x7f0700c3;

    public static int hw_gray_24dp = 0x7f0700c4;

    public static int ic_home = 0x7f0700c8;

    public static int ic_launcher_background = 0x7f0700ca;

    public static int ic_launcher_foreground = 0x7f0700cb;

    public static int ic_menu_send = 0x7f0700cf;

    public static int ic_menu_share = 0x7f0700d0;

    public static int ic_spinner_24dp = 0x7f0700d6;

    public static int iconkey = 0x7f0700d7;

    public static int iconpassword = 0x7f0700d8;

    public static int inc_exp_gray_24dp = 0x7f0700d9;

    public static int lg_border_bottom = 0x7f0700da;

    public static int logo = 0x7f0700db;

    public static int logout_24px = 0x7f0700dc;

    public static int marksheet_gray_24dp = 0x7f0700e8;

    public static int mini_stmt_gray_24dp = 0x7f0700f3;

    public static int person_24 = 0x7f070126;

    public static int pl_gray_24dp = 0x7f070127;

    public static int print_24px = 0x7f070128;

    public static int receipt_24px = 0x7f070129;

    public static int receipt_gray_24dp = 0x7f07012a;

    public static int ripple_bg_blue_10 = 0x7f07012b;

    public static int ripple_bg_dark_grey_10 = 0x7f07012c;

    public static int ripple_bg_light_grey_10 = 0x7f07012d;

    public static int ripple_bg_red_10 = 0x7f07012e;

    public static int ripple_bg_white_10 = 0x7f07012f;

    public static int ripple_bg_yellow_10 = 0x7f070130;

    public static int roundedrectangle = 0x7f070131;

    public static int save_24px = 0x7f070132;

    public static int school_gray_24dp = 0x7f070133;

    public static int search_gray = 0x7f070134;

    public static int side_nav_bar = 0x7f070135;

    public static int threedotmenu = 0x7f070137;

    public static int titlebackground = 0x7f070138;

    public static int titlebar = 0x7f070139;

    public static int trial_bal_gray_24dp = 0x7f07013c;

    public static int upload = 0x7f07013d;

    public static int webpay = 0x7f07013e;
  }

  public static final class font {
    private font() {}

    public static int arial_narrow = 0x7f080000;

    public static int bold = 0x7f080001;

    public static int cooper = 0x7f080002;

    public static int medium = 0x7f080003;

    public static int regular = 0x7f080004;
  }

  public static final class id {
    private id() {}

    public static int FLQrCode = 0x7f090004;

    public static int a_id = 0x7f09000f;

    public static int ac_description = 0x7f090010;

    public static int ac_narration = 0x7f090011;

    public static int ac_report = 0x7f090012;

    public static int ac_statement = 0x7f090013;

    public static int acadYear = 0x7f090014;

    public static int acad_year = 0x7f090015;

    public static int acc_id = 0x7f090016;

    public static int action = 0x7f090039;

    public static int action_settings = 0x7f09004d;

    public static int add = 0x7f090051;

    public static int addAttendence = 0x7f090052;

    public static int addHomework = 0x7f090053;

    public static int address = 0x7f090054;

    public static int admId = 0x7f090057;

    public static int adm_id = 0x7f090058;

    public static int admitCardList = 0x7f090059;

    public static int aliasName = 0x7f09005b;

    public static int alias_name = 0x7f09005c;

    public static int amount = 0x7f090061;

    public static int appSettingList = 0x7f090066;

    public static int app_bar = 0x7f090067;

    public static int appbar = 0x7f090068;

    public static int apphdr = 0x7f090069;

    public static int atten = 0x7f09006d;

    public static int attendance = 0x7f09006e;

    public static int attendanceEntryList = 0x7f09006f;

    public static int attndencedtl = 0x7f090070;

    public static int bal_sheet = 0x7f090076;

    public static int balance = 0x7f090077;

    public static int billDateBs = 0x7f09007d;

    public static int billId = 0x7f09007e;

    public static int billList = 0x7f09007f;

    public static int billNo = 0x7f090080;

    public static int billType = 0x7f090081;

    public static int billableDesc = 0x7f090082;

    public static int billableId = 0x7f090083;

    public static int billableName = 0x7f090084;

    public static int billno = 0x7f090085;

    public static int btmAdd = 0x7f09008c;

    public static int btn = 0x7f09008d;

    public static int btnAdd = 0x7f09008e;

    public static int btnAttendanceEntry = 0x7f09008f;

    public static int btnCalculate = 0x7f090090;

    public static int btnCancel = 0x7f090091;

    public static int btnChoosefile = 0x7f090092;

    public static int btnClose = 0x7f090093;

    public static int btnDelete = 0x7f090094;

    public static int btnEdit = 0x7f090095;

    public static int btnGenerate = 0x7f090096;

    public static int btnGenerateQrCode = 0x7f090097;

    public static int btnLogin = 0x7f090098;

    public static int btnMarkCollectionFrom = 0x7f090099;

    public static int btnMarkEntry = 0x7f09009a;

    public static int btnPrint = 0x7f09009b;

    public static int btnPrintCollectionFrom = 0x7f09009c;

    public static int btnProcess = 0x7f09009d;

    public static int btnReceive = 0x7f09009e;

    public static int btnRemarkEntry = 0x7f09009f;

    public static int btnSave = 0x7f0900a0;

    public static int btnSearch = 0x7f0900a1;

    public static int btnStd = 0x7f0900a2;

    public static int btnSub = 0x7f0900a3;

    public static int btnSubGroup = 0x7f0900a4;

    public static int btnUpdate = 0x7f0900a5;

    public static int btnUpdatePassword = 0x7f0900a6;

    public static int btnUpload = 0x7f0900a7;

    public static int btn_check = 0x7f0900a8;

    public static int btn_dismiss = 0x7f0900a9;

    public static int btn_ind_bill_generate = 0x7f0900aa;

    public static int btn_last_claim_bill = 0x7f0900ab;

    public static int btn_negative = 0x7f0900ac;

    public static int btn_positive = 0x7f0900ad;

    public static int btn_print_bill = 0x7f0900ae;

    public static int btn_receipt_bills = 0x7f0900af;

    public static int btn_show_claim_bills = 0x7f0900b0;

    public static int button = 0x7f0900b1;

    public static int buttonAccountSetup = 0x7f0900b2;

    public static int buttonAdmitcardPrint = 0x7f0900b3;

    public static int buttonAppSetup = 0x7f0900b4;

    public static int buttonBillGenerate = 0x7f0900b5;

    public static int buttonCertificateIssue = 0x7f0900b6;

    public static int buttonChangePassword = 0x7f090419;

    public static int buttonClassSetup = 0x7f0900b7;

    public static int buttonClassWiseSubjectSetup = 0x7f0900b8;

    public static int buttonExamScheduleSetup = 0x7f0900b9;

    public static int buttonExamSetup = 0x7f0900ba;

    public static int buttonFeeHeadSetup = 0x7f0900bb;

    public static int buttonFeeRateSetup = 0x7f0900bc;

    public static int buttonFinalConfig = 0x7f0900bd;

    public static int buttonHomework = 0x7f09041a;

    public static int buttonJournalVoucher = 0x7f0900be;

    public static int buttonNotice = 0x7f09041b;

    public static int buttonPaymentVoucher = 0x7f0900c0;

    public static int buttonPrintBill = 0x7f0900c1;

    public static int buttonReceiptBill = 0x7f0900c2;

    public static int buttonReceiptVoucher = 0x7f0900c3;

    public static int buttonRemarksSetup = 0x7f0900c4;

    public static int buttonResultProcessing = 0x7f0900c5;

    public static int buttonStaffDesignationSetup = 0x7f0900c6;

    public static int buttonSubjectSetup = 0x7f0900c7;

    public static int buttonTheoryORPracticalSetup = 0x7f0900c8;

    public static int buttonVoucherList = 0x7f0900c9;

    public static int cash_receipt = 0x7f0900ce;

    public static int certificateIssueList = 0x7f0900d4;

    public static int certificateOfId = 0x7f0900d5;

    public static int certificateOfName = 0x7f0900d6;

    public static int check = 0x7f0900da;

    public static int cl_name = 0x7f0900df;

    public static int classId = 0x7f0900e0;

    public static int className = 0x7f0900e1;

    public static int classWiseSubjectSetupList = 0x7f0900e2;

    public static int class_id = 0x7f0900e3;

    public static int class_name = 0x7f0900e4;

    public static int classesList = 0x7f0900e5;

    public static int code = 0x7f0900eb;

    public static int containerFh = 0x7f0900f1;

    public static int credit = 0x7f0900fa;

    public static int creditHour = 0x7f0900fb;

    public static int date = 0x7f090101;

    public static int dateBs = 0x7f090102;

    public static int dateDiv = 0x7f090103;

    public static int dateOfBirthBs = 0x7f090104;

    public static int date_container = 0x7f090105;

    public static int debit = 0x7f090107;

    public static int delete = 0x7f09010c;

    public static int description = 0x7f09010f;

    public static int designation = 0x7f090115;

    public static int designationsList = 0x7f090116;

    public static int discount = 0x7f09011e;

    public static int district = 0x7f090120;

    public static int division = 0x7f090121;

    public static int dobBs = 0x7f090122;

    public static int drcr = 0x7f09012b;

    public static int dueamount = 0x7f09012d;

    public static int dues = 0x7f09012e;

    public static int edit = 0x7f090134;

    public static int editAdmId = 0x7f090135;

    public static int editAmount = 0x7f090136;

    public static int editBillId = 0x7f090137;

    public static int editBillNo = 0x7f090138;

    public static int editClass = 0x7f090139;

    public static int editEntryDate = 0x7f09013a;

    public static int editRollNo = 0x7f09013b;

    public static int edtAcadYear = 0x7f09013d;

    public static int edtBusName = 0x7f09013e;

    public static int edtBusStop = 0x7f09013f;

    public static int edtChapter = 0x7f090140;

    public static int edtData = 0x7f090141;

    public static int edtDate = 0x7f090142;

    public static int edtDescription = 0x7f090143;

    public static int edtNewPass = 0x7f090144;

    public static int edtNoticeDateBs = 0x7f090145;

    public static int edtOldPass = 0x7f090146;

    public static int edtQrCodeData = 0x7f090147;

    public static int edtQuestion = 0x7f090148;

    public static int edtRate = 0x7f090149;

    public static int edtRepeatPass = 0x7f09014a;

    public static int edtSubTopic = 0x7f09014b;

    public static int edtSubject = 0x7f09014c;

    public static int email = 0x7f09014e;

    public static int exam = 0x7f090154;

    public static int examBoard = 0x7f090155;

    public static int examBoardId = 0x7f090156;

    public static int examBoardName = 0x7f090157;

    public static int examDateBs = 0x7f090158;

    public static int examId = 0x7f090159;

    public static int examName = 0x7f09015a;

    public static int examScheduleList = 0x7f09015b;

    public static int examSetupList = 0x7f09015c;

    public static int examYearAd = 0x7f09015d;

    public static int examYearBs = 0x7f09015e;

    public static int exam_schedule_list = 0x7f09015f;

    public static int examination = 0x7f090160;

    public static int f_name = 0x7f090164;

    public static int facultyId = 0x7f090165;

    public static int fatherName = 0x7f090167;

    public static int feeHead = 0x7f090168;

    public static int feeHeadId = 0x7f090169;

    public static int feeHeadList = 0x7f09016a;

    public static int feeHeadName = 0x7f09016b;

    public static int feeRate = 0x7f09016c;

    public static int feeRateList = 0x7f09016d;

    public static int feeType = 0x7f09016e;

    public static int feeTypeId = 0x7f09016f;

    public static int feeTypeName = 0x7f090170;

    public static int fee_head = 0x7f090171;

    public static int fee_id = 0x7f090172;

    public static int fee_rate = 0x7f090173;

    public static int fee_type = 0x7f090174;

    public static int ffl = 0x7f090175;

    public static int finalConfigList = 0x7f09017a;

    public static int firstLL = 0x7f09017b;

    public static int firstname = 0x7f09017c;

    public static int fl = 0x7f090183;

    public static int fm = 0x7f090186;

    public static int frl = 0x7f090189;

    public static int fromDate = 0x7f09018a;

    public static int fromdate = 0x7f09018b;

    public static int ftr = 0x7f09018d;

    public static int ftr1 = 0x7f09018e;

    public static int ftr2 = 0x7f09018f;

    public static int fullMark = 0x7f090190;

    public static int full_mark = 0x7f090191;

    public static int generateAdmitCard = 0x7f090193;

    public static int generateAdmitCardWithRoutine = 0x7f090194;

    public static int genqrcode = 0x7f090195;

    public static int gpa = 0x7f090199;

    public static int grdattndtl = 0x7f09019c;

    public static int grdhd = 0x7f09019d;

    public static int grid_view_items = 0x7f09019e;

    public static int hasFaculty = 0x7f0901a3;

    public static int hd = 0x7f0901a4;

    public static int hdr = 0x7f0901a5;

    public static int header = 0x7f0901a6;

    public static int heading = 0x7f0901a8;

    public static int hw_analysis = 0x7f0901ae;

    public static int id = 0x7f0901b2;

    public static int idBtnAdmin = 0x7f0901b3;

    public static int idLine = 0x7f0901b4;

    public static int imageBox = 0x7f0901b9;

    public static int imageView = 0x7f0901ba;

    public static int imageView2 = 0x7f0901bb;

    public static int imageView3 = 0x7f0901bc;

    public static int imageViewThreeDot = 0x7f0901bd;

    public static int imageViewUser = 0x7f0901be;

    public static int imgBtnDelete = 0x7f0901bf;

    public static int imgBtnEdit = 0x7f0901c0;

    public static int imgBtnUpload = 0x7f0901c1;

    public static int imgNotice = 0x7f0901c2;

    public static int imgPhoto = 0x7f0901c3;

    public static int imgPhotoBox = 0x7f0901c4;

    public static int inc_exp = 0x7f0901c6;

    public static int isPrimary = 0x7f0901cc;

    public static int isPrimaryGroup = 0x7f0901cd;

    public static int isTaxable = 0x7f0901ce;

    public static int isTaxableGroup = 0x7f0901cf;

    public static int is_taxable = 0x7f0901d0;

    public static int issueDateBs = 0x7f0901d1;

    public static int ivQrCode = 0x7f0901d4;

    public static int iv_icon = 0x7f0901d5;

    public static int journal_listview = 0x7f0901d6;

    public static int l1 = 0x7f0901d9;

    public static int l2 = 0x7f0901da;

    public static int lblAcadYear = 0x7f0901dd;

    public static int lblBillNo = 0x7f0901de;

    public static int lblClass = 0x7f0901df;

    public static int lblDate = 0x7f0901e0;

    public static int lblEntryDate = 0x7f0901e1;

    public static int lblOrgAddress = 0x7f0901e2;

    public static int lblOrgName = 0x7f0901e3;

    public static int lblRollNo = 0x7f0901e4;

    public static int ledgerRGroup = 0x7f0901e5;

    public static int levelId = 0x7f0901e9;

    public static int levelName = 0x7f0901ea;

    public static int line1 = 0x7f0901ec;

    public static int line2 = 0x7f0901ed;

    public static int line3 = 0x7f0901ee;

    public static int lineMarkLedger = 0x7f0901ef;

    public static int lineMarkSheet = 0x7f0901f0;

    public static int lineResultProcessing = 0x7f0901f1;

    public static int linearLayout = 0x7f0901f3;

    public static int linearLayout2 = 0x7f0901f4;

    public static int ll = 0x7f0901f7;

    public static int ll1 = 0x7f0901f8;

    public static int ln1 = 0x7f0901f9;

    public static int ln2 = 0x7f0901fa;

    public static int ln3 = 0x7f0901fb;

    public static int ln4 = 0x7f0901fc;

    public static int ln5 = 0x7f0901fd;

    public static int ln6 = 0x7f0901fe;

    public static int ln7 = 0x7f0901ff;

    public static int ln8 = 0x7f090200;

    public static int lnhd = 0x7f090201;

    public static int lottie_animation_view = 0x7f090202;

    public static int lottie_icon = 0x7f090203;

    public static int lst_claim_bill = 0x7f090205;

    public static int lvAttendence = 0x7f090206;

    public static int lvBus = 0x7f090207;

    public static int lvBusstop = 0x7f090208;

    public static int lvHomework = 0x7f090209;

    public static int lvNotice = 0x7f09020a;

    public static int lvattndtl = 0x7f09020b;

    public static int mahina = 0x7f09020d;

    public static int mahinaList = 0x7f09020e;

    public static int mahina_id = 0x7f09020f;

    public static int mainExamId = 0x7f090210;

    public static int maintainFaculty = 0x7f090211;

    public static int manage_bus_stop = 0x7f090212;

    public static int markEntryList = 0x7f090213;

    public static int mark_sheet = 0x7f090214;

    public static int marksheetType = 0x7f090215;

    public static int marksheetTypeId = 0x7f090216;

    public static int marksheetTypeName = 0x7f090217;

    public static int mask = 0x7f090219;

    public static int mini_stmt = 0x7f090235;

    public static int mlgpaList = 0x7f090236;

    public static int monthId = 0x7f090237;

    public static int monthName = 0x7f090238;

    public static int myWebView = 0x7f090258;

    public static int name = 0x7f090259;

    public static int narration = 0x7f09025a;

    public static int nav_send = 0x7f09025b;

    public static int nav_share = 0x7f09025c;

    public static int newpsd = 0x7f090267;

    public static int noticeTo = 0x7f09026d;

    public static int obt_mark = 0x7f090271;

    public static int oldpsd = 0x7f090273;

    public static int orderBy = 0x7f090284;

    public static int orgId = 0x7f090285;

    public static int passMark = 0x7f09028f;

    public static int pass_mark = 0x7f090290;

    public static int per = 0x7f090295;

    public static int per_or_gpa = 0x7f090296;

    public static int percentage = 0x7f090298;

    public static int pl = 0x7f09029a;

    public static int pm = 0x7f09029b;

    public static int pr = 0x7f09029e;

    public static int practical = 0x7f09029f;

    public static int practicalPer = 0x7f0902a0;

    public static int practicalSubjectId = 0x7f0902a1;

    public static int practicalSubjectName = 0x7f0902a2;

    public static int prepareCertificate = 0x7f0902a3;

    public static int processTypeName = 0x7f0902a5;

    public static int progress_bar = 0x7f0902a6;

    public static int pwd = 0x7f0902a9;

    public static int radio_active = 0x7f0902ab;

    public static int radio_female = 0x7f0902ac;

    public static int radio_gpa = 0x7f0902ad;

    public static int radio_gradesheet = 0x7f0902ae;

    public static int radio_male = 0x7f0902af;

    public static int radio_marksheet = 0x7f0902b0;

    public static int radio_no = 0x7f0902b1;

    public static int radio_no_ = 0x7f0902b2;

    public static int radio_passive = 0x7f0902b3;

    public static int radio_per = 0x7f0902b4;

    public static int radio_yes = 0x7f0902b5;

    public static int radio_yes_ = 0x7f0902b6;

    public static int rank = 0x7f0902b7;

    public static int rankBy = 0x7f0902b8;

    public static int receipt_cash = 0x7f0902ba;

    public static int refDate = 0x7f0902bc;

    public static int refNo = 0x7f0902bd;

    public static int registrationNo = 0x7f0902be;

    public static int reloadResult = 0x7f0902bf;

    public static int remarks = 0x7f0902c0;

    public static int remarksEntryList = 0x7f0902c1;

    public static int remarksList = 0x7f0902c2;

    public static int report_card_list = 0x7f0902c3;

    public static int result = 0x7f0902c6;

    public static int resultDate = 0x7f0902c7;

    public static int retypepsd = 0x7f0902c8;

    public static int rollNo = 0x7f0902cf;

    public static int roll_no = 0x7f0902d0;

    public static int root_layout = 0x7f0902d1;

    public static int rpList = 0x7f0902d4;

    public static int sch_deus = 0x7f0902d9;

    public static int schoolDays = 0x7f0902da;

    public static int schoolLogo = 0x7f0902db;

    public static int schoolName = 0x7f0902dc;

    public static int search = 0x7f0902e3;

    public static int sec = 0x7f0902ee;

    public static int secondLL = 0x7f0902ef;

    public static int secondLV = 0x7f0902f0;

    public static int section = 0x7f0902f1;

    public static int semesterSystem = 0x7f0902f5;

    public static int servicegrid = 0x7f0902f6;

    public static int sessionFrom = 0x7f0902f7;

    public static int sessionTo = 0x7f0902f8;

    public static int settingName = 0x7f0902f9;

    public static int sex = 0x7f0902fa;

    public static int sexGroup = 0x7f0902fb;

    public static int shortName = 0x7f0902fe;

    public static int show_dues = 0x7f090303;

    public static int sl = 0x7f090307;

    public static int sn = 0x7f090309;

    public static int snackbar_text = 0x7f09030b;

    public static int sortBy = 0x7f09030f;

    public static int spnrClass = 0x7f090315;

    public static int spnrFeeHead = 0x7f090316;

    public static int spnrNoticeTo = 0x7f090317;

    public static int spnrSubject = 0x7f090318;

    public static int startDateBs = 0x7f090322;

    public static int startProcessing = 0x7f090324;

    public static int startTime = 0x7f090325;

    public static int start_date_bs = 0x7f090328;

    public static int start_time = 0x7f090329;

    public static int stateId = 0x7f09032a;

    public static int stateName = 0x7f09032b;

    public static int stateNo = 0x7f09032c;

    public static int status = 0x7f09032f;

    public static int statusGroup = 0x7f090330;

    public static int statusId = 0x7f090331;

    public static int statusName = 0x7f090332;

    public static int std = 0x7f090333;

    public static int std1 = 0x7f090334;

    public static int stdClass = 0x7f090335;

    public static int stdId = 0x7f090336;

    public static int stdName = 0x7f090337;

    public static int stdRegNo = 0x7f090338;

    public static int stdRollNo = 0x7f090339;

    public static int std_id = 0x7f09033a;

    public static int std_info = 0x7f09033b;

    public static int std_info_list = 0x7f09033c;

    public static int std_list = 0x7f09033d;

    public static int std_name = 0x7f09033e;

    public static int studentName = 0x7f090341;

    public static int studentType = 0x7f090342;

    public static int studentTypeId = 0x7f090343;

    public static int studentpanel = 0x7f090344;

    public static int sub1 = 0x7f090345;

    public static int sub10 = 0x7f090346;

    public static int sub11 = 0x7f090347;

    public static int sub12 = 0x7f090348;

    public static int sub13 = 0x7f090349;

    public static int sub14 = 0x7f09034a;

    public static int sub15 = 0x7f09034b;

    public static int sub16 = 0x7f09034c;

    public static int sub17 = 0x7f09034d;

    public static int sub18 = 0x7f09034e;

    public static int sub19 = 0x7f09034f;

    public static int sub2 = 0x7f090350;

    public static int sub20 = 0x7f090351;

    public static int sub3 = 0x7f090352;

    public static int sub4 = 0x7f090353;

    public static int sub5 = 0x7f090354;

    public static int sub6 = 0x7f090355;

    public static int sub7 = 0x7f090356;

    public static int sub8 = 0x7f090357;

    public static int sub9 = 0x7f090358;

    public static int subId = 0x7f090359;

    public static int subName = 0x7f09035a;

    public static int subject = 0x7f09035b;

    public static int subjectGroup = 0x7f09035c;

    public static int subjectGroupId = 0x7f09035d;

    public static int subjectGroupList = 0x7f09035e;

    public static int subjectId = 0x7f09035f;

    public static int subjectName = 0x7f090360;

    public static int subjectSetupList = 0x7f090361;

    public static int subject_id = 0x7f090362;

    public static int subject_name = 0x7f090363;

    public static int swStatus = 0x7f090367;

    public static int switchStatus = 0x7f090368;

    public static int symbolNo = 0x7f090369;

    public static int symbolNoStartForm = 0x7f09036a;

    public static int symbol_no_start_from = 0x7f09036b;

    public static int tblHdr = 0x7f09037a;

    public static int tblhdr = 0x7f09037b;

    public static int textView = 0x7f090383;

    public static int textView10 = 0x7f090384;

    public static int textView11 = 0x7f090385;

    public static int textView12 = 0x7f090386;

    public static int textView13 = 0x7f090387;

    public static int textView14 = 0x7f090388;

    public static int textView15 = 0x7f090389;

    public static int textView16 = 0x7f09038a;

    public static int textView17 = 0x7f09038b;

    public static int textView18 = 0x7f09038c;

    public static int textView19 = 0x7f09038d;

    public static int textView2 = 0x7f09038e;

    public static int textView20 = 0x7f09038f;

    public static int textView21 = 0x7f090390;

    public static int textView22 = 0x7f090391;

    public static int textView23 = 0x7f090392;

    public static int textView24 = 0x7f090393;

    public static int textView25 = 0x7f090394;

    public static int textView26 = 0x7f090395;

    public static int textView3 = 0x7f090396;

    public static int textView4 = 0x7f090397;

    public static int textView5 = 0x7f090398;

    public static int textView6 = 0x7f090399;

    public static int textView9 = 0x7f09039a;

    public static int th = 0x7f0903a4;

    public static int thPrList = 0x7f0903a5;

    public static int theory = 0x7f0903a6;

    public static int theoryPer = 0x7f0903a7;

    public static int theorySubjectId = 0x7f0903a8;

    public static int theorySubjectName = 0x7f0903a9;

    public static int tl = 0x7f0903ae;

    public static int todate = 0x7f0903af;

    public static int total = 0x7f0903b3;

    public static int totalAmount = 0x7f0903b4;

    public static int totalFM = 0x7f0903b5;

    public static int totalPM = 0x7f0903b6;

    public static int totalPR = 0x7f0903b7;

    public static int totalTH = 0x7f0903b8;

    public static int totalTOTAL = 0x7f0903b9;

    public static int trial_ledger = 0x7f0903c2;

    public static int tvQrCode = 0x7f0903c4;

    public static int tvStudentName = 0x7f0903c5;

    public static int tv_description = 0x7f0903c6;

    public static int tv_heading = 0x7f0903c7;

    public static int txtAcadYear = 0x7f0903c8;

    public static int txtAcadYearClaimBill = 0x7f0903c9;

    public static int txtAddress = 0x7f0903ca;

    public static int txtAdmId = 0x7f0903cb;

    public static int txtAttendId = 0x7f0903cc;

    public static int txtAttendenceDateBs = 0x7f0903cd;

    public static int txtBalance = 0x7f0903ce;

    public static int txtBs = 0x7f0903cf;

    public static int txtBusId = 0x7f0903d0;

    public static int txtBusName = 0x7f0903d1;

    public static int txtChapter = 0x7f0903d2;

    public static int txtChapterName = 0x7f0903d3;

    public static int txtClass = 0x7f0903d4;

    public static int txtClassId = 0x7f0903d5;

    public static int txtClassIdClaimBill = 0x7f0903d6;

    public static int txtClassName = 0x7f0903d7;

    public static int txtDate = 0x7f0903d8;

    public static int txtDateAd = 0x7f0903d9;

    public static int txtDateBs = 0x7f0903da;

    public static int txtDescription = 0x7f0903db;

    public static int txtDiscount = 0x7f0903dc;

    public static int txtID = 0x7f0903dd;

    public static int txtId = 0x7f0903de;

    public static int txtImagePath = 0x7f0903df;

    public static int txtMahinaId = 0x7f0903e0;

    public static int txtNetPayable = 0x7f0903e1;

    public static int txtNoticeTo = 0x7f0903e2;

    public static int txtNoticeToDesc = 0x7f0903e3;

    public static int txtOldDues = 0x7f0903e4;

    public static int txtOrgAddress = 0x7f0903e5;

    public static int txtOrgName = 0x7f0903e6;

    public static int txtPageTitle = 0x7f0903e7;

    public static int txtPaidAmount = 0x7f0903e8;

    public static int txtQuestion = 0x7f0903e9;

    public static int txtRate = 0x7f0903ea;

    public static int txtReceiptId = 0x7f0903eb;

    public static int txtReceiptNo = 0x7f0903ec;

    public static int txtReceivedAmount = 0x7f0903ed;

    public static int txtReceivedDate = 0x7f0903ee;

    public static int txtRemarks = 0x7f0903ef;

    public static int txtReturnAmount = 0x7f0903f0;

    public static int txtRoll = 0x7f0903f1;

    public static int txtSec = 0x7f0903f2;

    public static int txtSection = 0x7f0903f3;

    public static int txtStatus = 0x7f0903f4;

    public static int txtStopName = 0x7f0903f5;

    public static int txtStudName = 0x7f0903f6;

    public static int txtStudentName = 0x7f0903f7;

    public static int txtSubject = 0x7f0903f8;

    public static int txtSubjectId = 0x7f0903f9;

    public static int txtTeacherId = 0x7f0903fa;

    public static int txtTotal = 0x7f0903fb;

    public static int txtUserName = 0x7f0903fc;

    public static int unbilledBilledMonth = 0x7f0903fd;

    public static int uprLL = 0x7f090402;

    public static int uptoDate = 0x7f090403;

    public static int useSemesterSystem = 0x7f090405;

    public static int userpanel = 0x7f090406;

    public static int vSpace = 0x7f090407;

    public static int v_divider = 0x7f090408;

    public static int value = 0x7f090409;

    public static int vdcMpc = 0x7f09040a;

    public static int voucherNo = 0x7f090414;

    public static int wardNo = 0x7f090415;

    public static int window_close = 0x7f090418;
  }

  public static final class layout {
    private layout() {}

    public static int ac_listview_adapter_table = 0x7f0c001c;

    public static int activity_account = 0x7f0c001d;

    public static int activity_account_management = 0x7f0c001e;

    public static int activity_admin_management = 0x7f0c001f;

    public static int activity_admit_card_print = 0x7f0c0020;

    public static int activity_app_settings_setup = 0x7f0c0021;

    public static int activity_attendacne_entry = 0x7f0c0022;

    public static int activity_attenddtl = 0x7f0c0023;

    public static int activity_attendence = 0x7f0c0024;

    public static int activity_attendence_form_window = 0x7f0c0025;

    public static int activity_attendencedetail = 0x7f0c0026;

    public static int activity_bill_generate = 0x7f0c0027;

    public static int activity_bill_list = 0x7f0c0028;

    public static int activity_bill_print = 0x7f0c0029;

    public static int activity_billing_management = 0x7f0c002a;

    public static int activity_bus = 0x7f0c002b;

    public static int activity_bus_setup_form_window = 0x7f0c002c;

    public static int activity_busstop = 0x7f0c002d;

    public static int activity_busstop_form_window = 0x7f0c002e;

    public static int activity_cash_receipt = 0x7f0c002f;

    public static int activity_certificate_issue = 0x7f0c0030;

    public static int activity_claimbill = 0x7f0c0031;

    public static int activity_class_setup = 0x7f0c0032;

    public static int activity_class_wise_subject_setup = 0x7f0c0033;

    public static int activity_due_inq = 0x7f0c0034;

    public static int activity_exam_schedule_setup = 0x7f0c0035;

    public static int activity_exam_setup = 0x7f0c0036;

    public static int activity_examination_management = 0x7f0c0037;

    public static int activity_fee_head_setup = 0x7f0c0038;

    public static int activity_fee_rate_setup = 0x7f0c0039;

    public static int activity_final_config_setup = 0x7f0c003a;

    public static int activity_generate_qr = 0x7f0c003b;

    public static int activity_homework = 0x7f0c003c;

    public static int activity_homework_setup_form_window = 0x7f0c003d;

    public static int activity_html_viewer = 0x7f0c003e;

    public static int activity_hwimage = 0x7f0c003f;

    public static int activity_ind_bil_print = 0x7f0c0040;

    public static int activity_ind_bill_generate = 0x7f0c0041;

    public static int activity_journal_voucher = 0x7f0c0042;

    public static int activity_main = 0x7f0c0043;

    public static int activity_mark_entry = 0x7f0c0044;

    public static int activity_mark_ledger_per_or_gpa = 0x7f0c0045;

    public static int activity_marksheet = 0x7f0c0046;

    public static int activity_marksheetreport = 0x7f0c0047;

    public static int activity_notice = 0x7f0c0048;

    public static int activity_notice_setup_form_window = 0x7f0c0049;

    public static int activity_noticeimage = 0x7f0c004a;

    public static int activity_password = 0x7f0c004b;

    public static int activity_receipt_bill_management = 0x7f0c004c;

    public static int activity_remarks_entry = 0x7f0c004d;

    public static int activity_remarks_setup = 0x7f0c004e;

    public static int activity_reportcard = 0x7f0c004f;

    public static int activity_result_process = 0x7f0c0050;

    public static int activity_result_process_management = 0x7f0c0051;

    public static int activity_service = 0x7f0c0052;

    public static int activity_splash = 0x7f0c0053;

    public static int activity_staff_designation_setup = 0x7f0c0054;

    public static int activity_std_info = 0x7f0c0055;

    public static int activity_subject_setup = 0x7f0c0056;

    public static int activity_theory_practical_setup = 0x7f0c0057;

    public static int admit_card_print_form_popup_window = 0x7f0c0058;

    public static int admit_card_print_list = 0x7f0c0059;

    public static int app_bar = 0x7f0c005a;

    public static int app_bar_user = 0x7f0c005b;

    public static int app_settings_setup_form_popup_window = 0x7f0c005c;

    public static int app_settings_setup_list = 0x7f0c005d;

    public static int attendance_entry_list = 0x7f0c005e;

    public static int attenddetail = 0x7f0c005f;

    public static int attendence_list = 0x7f0c0060;

    public static int bill_generate_fee_head_list = 0x7f0c0061;

    public static int bill_generate_mahina_list = 0x7f0c0062;

    public static int bill_list = 0x7f0c0063;

    public static int buslist_format = 0x7f0c0064;

    public static int busstop_format = 0x7f0c0065;

    public static int certificate_issue_form_popup_window = 0x7f0c0066;

    public static int certificate_issue_list = 0x7f0c0067;

    public static int certificate_issue_student_list_popup_window = 0x7f0c0068;

    public static int certificate_issue_student_list_popup_window_list = 0x7f0c0069;

    public static int claimbill_adapter_table = 0x7f0c006a;

    public static int class_setup_form_popup_window = 0x7f0c006b;

    public static int class_setup_list = 0x7f0c006c;

    public static int class_wise_subject_group_from_popup_window = 0x7f0c006d;

    public static int class_wise_subject_group_list_popup_window = 0x7f0c006e;

    public static int class_wise_subject_group_list_popup_window_list = 0x7f0c006f;

    public static int class_wise_subject_setup_form_popup_window = 0x7f0c0070;

    public static int class_wise_subject_setup_list = 0x7f0c0071;

    public static int dialog_ios = 0x7f0c0082;

    public static int dialog_lottie = 0x7f0c0083;

    public static int dialog_progress = 0x7f0c0084;

    public static int dialog_standard = 0x7f0c0085;

    public static int dialog_success_failed_alert = 0x7f0c0086;

    public static int exam_schedule_list_popup_window = 0x7f0c0087;

    public static int exam_schedule_list_popup_window_list = 0x7f0c0088;

    public static int exam_schedule_setup_list = 0x7f0c0089;

    public static int exam_setup_form_popup_window = 0x7f0c008a;

    public static int exam_setup_list = 0x7f0c008b;

    public static int fee_head_setup_form_popup_window = 0x7f0c008c;

    public static int fee_head_setup_list = 0x7f0c008d;

    public static int fee_rate_setup_form_popup_window = 0x7f0c008e;

    public static int fee_rate_setup_list = 0x7f0c008f;

    public static int final_config_setup_form_popup_window = 0x7f0c0090;

    public static int final_config_setup_list = 0x7f0c0091;

    public static int grid_view_items = 0x7f0c0092;

    public static int homework_list = 0x7f0c0093;

    public static int ind_bill_generate_fee_head_list = 0x7f0c0094;

    public static int ind_bill_generate_mahina_list = 0x7f0c0095;

    public static int journal_adapter_table = 0x7f0c0096;

    public static int mark_entry_list = 0x7f0c009c;

    public static int mark_ledger_per_or_gpa_list = 0x7f0c009d;

    public static int notice_format = 0x7f0c00cc;

    public static int remarks_entry_list = 0x7f0c00d3;

    public static int remarks_setup_form_popup_window = 0x7f0c00d4;

    public static int remarks_setup_list = 0x7f0c00d5;

    public static int reportcard_adapter_table = 0x7f0c00d6;

    public static int result_process_list = 0x7f0c00d7;

    public static int staff_designation_setup_form_popup_window = 0x7f0c00db;

    public static int staff_designation_setup_list = 0x7f0c00dc;

    public static int std_info_adapter_table = 0x7f0c00dd;

    public static int student_list_popup_window = 0x7f0c00de;

    public static int student_list_popup_window_list = 0x7f0c00df;

    public static int subject_setup_form_popup_window = 0x7f0c00e0;

    public static int subject_setup_list = 0x7f0c00e1;

    public static int theory_practical_setup_form_popup_window = 0x7f0c00e3;

    public static int theory_practical_setup_list = 0x7f0c00e4;
  }

  public static final class menu {
    private menu() {}

    public static int activity_acreports_drawer = 0x7f0e0000;

    public static int activity_main_drawer = 0x7f0e0001;

    public static int admit_card_print_options = 0x7f0e0002;

    public static int attendence_detail = 0x7f0e0003;

    public static int bill_detail_options = 0x7f0e0004;

    public static int billing = 0x7f0e0005;

    public static int bus_route_options = 0x7f0e0006;

    public static int certificate_issue_options = 0x7f0e0007;

    public static int context_menu_std_info = 0x7f0e0008;

    public static int main = 0x7f0e0009;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int account = 0x7f0f0000;

    public static int addbtn = 0x7f0f0001;

    public static int administration = 0x7f0f0002;

    public static int billing = 0x7f0f0003;

    public static int cancelbtn = 0x7f0f0004;

    public static int deletebtn = 0x7f0f0005;

    public static int dropdown = 0x7f0f0006;

    public static int editbtn = 0x7f0f0007;

    public static int examinfo = 0x7f0f0008;

    public static int ic_launcher = 0x7f0f0009;

    public static int ic_launcher_round = 0x7f0f000a;

    public static int lps = 0x7f0f000b;

    public static int lpsicon = 0x7f0f000c;

    public static int notice = 0x7f0f000d;

    public static int receivebtn = 0x7f0f000e;

    public static int savebtn = 0x7f0f000f;

    public static int studentinfo = 0x7f0f0010;

    public static int transportation = 0x7f0f0011;

    public static int updatebtn = 0x7f0f0012;
  }

  public static final class raw {
    private raw() {}

    public static int failed = 0x7f110000;

    public static int success = 0x7f110002;

    public static int warning = 0x7f110003;
  }

  public static final class string {
    private string() {}

    public static int NegativeNoButton = 0x7f120000;

    public static int PostiveYesButton = 0x7f120001;

    public static int ac_reports_title = 0x7f12001d;

    public static int action_settings = 0x7f12001e;

    public static int admId = 0x7f12001f;

    public static int app_name = 0x7f120021;

    public static int atten = 0x7f120024;

    public static int bal_sheet = 0x7f120025;

    public static int cash_recpt = 0x7f12002c;

    public static int claimbill = 0x7f120030;

    public static int className = 0x7f120031;

    public static int deleteConfirm = 0x7f120046;

    public static int dismiss = 0x7f120047;

    public static int fatherName = 0x7f12004d;

    public static int gcm_defaultSenderId = 0x7f12004e;

    public static int gen_qr_code = 0x7f12004f;

    public static int google_api_key = 0x7f120050;

    public static int google_app_id = 0x7f120051;

    public static int google_crash_reporting_api_key = 0x7f120052;

    public static int google_storage_bucket = 0x7f120053;

    public static int hw_analysis_title = 0x7f120055;

    public static int imagename = 0x7f120057;

    public static int inc_exp_title = 0x7f120058;

    public static int marksheet = 0x7f120073;

    public static int menu_gallery = 0x7f12008a;

    public static int menu_home = 0x7f12008b;

    public static int menu_send = 0x7f12008c;

    public static int menu_share = 0x7f12008d;

    public static int menu_slideshow = 0x7f12008e;

    public static int menu_tools = 0x7f12008f;

    public static int mini_stmt = 0x7f120090;

    public static int mrk_sheet = 0x7f120091;

    public static int nav_header_contact = 0x7f1200d0;

    public static int nav_header_desc = 0x7f1200d1;

    public static int nav_header_subtitle = 0x7f1200d2;

    public static int nav_header_title = 0x7f1200d3;

    public static int navigation_drawer_close = 0x7f1200d4;

    public static int navigation_drawer_open = 0x7f1200d5;

    public static int negative = 0x7f1200d6;

    public static int pl = 0x7f1200dc;

    public static int positive = 0x7f1200dd;

    public static int project_id = 0x7f1200de;

    public static int recpt = 0x7f1200df;

    public static int sch_due_title = 0x7f1200e0;

    public static int section = 0x7f1200e5;

    public static int show_deus = 0x7f1200e6;

    public static int std_info_title = 0x7f1200ea;

    public static int std_wise_due_title = 0x7f1200eb;

    public static int student_name = 0x7f1200ec;

    public static int title_activity_billing = 0x7f1200ed;

    public static int todo = 0x7f1200ee;

    public static int trial_bal = 0x7f1200ef;
  }

  public static final class style {
    private style() {}

    public static int Theme_AdminSchool = 0x7f13020c;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;

    public static int network_security_config = 0x7f150002;
  }
}
