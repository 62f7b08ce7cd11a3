-- Stand-in for the school server's database (not the real schema): the tables and columns
-- that the app's own SQL and the stand-in's paths use, with the rows the app needs to run.
DROP DATABASE IF EXISTS school;
CREATE DATABASE school;
USE school;

CREATE TABLE organization (id INT PRIMARY KEY AUTO_INCREMENT, name VARCHAR(100), address VARCHAR(100), contact_no VARCHAR(50), email VARCHAR(100));
CREATE TABLE staff (id INT PRIMARY KEY AUTO_INCREMENT, name VARCHAR(100), user_name VARCHAR(50) UNIQUE, password VARCHAR(100), role_id INT);
CREATE TABLE acad_year (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), is_current INT DEFAULT 0);
CREATE TABLE app_setting (id INT PRIMARY KEY AUTO_INCREMENT, setting_name VARCHAR(100), value_txt VARCHAR(255));
CREATE TABLE mahina (id INT PRIMARY KEY, mahina VARCHAR(20));
CREATE TABLE designation (id INT PRIMARY KEY AUTO_INCREMENT, designation VARCHAR(100), status INT DEFAULT 1);
CREATE TABLE fee_type (id INT PRIMARY KEY AUTO_INCREMENT, fee_type VARCHAR(50));
CREATE TABLE billable (id INT PRIMARY KEY AUTO_INCREMENT, billable VARCHAR(50));
CREATE TABLE fee_head (id INT PRIMARY KEY, fee_head VARCHAR(100), alias_name VARCHAR(100), fee_type_id INT, billable_id INT, is_taxable INT DEFAULT 0);
CREATE TABLE subject (id INT PRIMARY KEY AUTO_INCREMENT, code VARCHAR(20), subject_name VARCHAR(100), short_name VARCHAR(20), is_primary INT DEFAULT 0);
CREATE TABLE subject_group (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), class_id INT, subject_group VARCHAR(100));
CREATE TABLE class_wise_subject (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), class_id INT, faculty_id VARCHAR(10) DEFAULT '',
  subject_id INT, subject_group_id INT DEFAULT 0);
CREATE TABLE exam (id INT PRIMARY KEY AUTO_INCREMENT, exam_name VARCHAR(100));
CREATE TABLE remarks (id INT PRIMARY KEY AUTO_INCREMENT, remarks VARCHAR(255), status INT DEFAULT 1);
CREATE TABLE final_config (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), class_id INT, exam_id INT, per DECIMAL(6,2), main_exam_id INT);
CREATE TABLE th_pr_setup (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), class_id INT, faculty_id VARCHAR(10) DEFAULT '',
  sub_th_id INT, sub_pr_id INT, th_per DECIMAL(6,2), pr_per DECIMAL(6,2));
CREATE TABLE exam_schedule (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), class_id INT, exam_id INT, subject_id INT,
  faculty_id VARCHAR(10) DEFAULT '', exam_date_bs VARCHAR(10), exam_date_ad VARCHAR(10), credit_hour DECIMAL(6,2) DEFAULT 0,
  full_mark DECIMAL(6,2) DEFAULT 0, pass_mark DECIMAL(6,2) DEFAULT 0, school_days INT DEFAULT 0);
CREATE TABLE adm (id INT PRIMARY KEY AUTO_INCREMENT, first_name VARCHAR(50), middle_name VARCHAR(50) DEFAULT '', last_name VARCHAR(50) DEFAULT '',
  alias_name VARCHAR(50) DEFAULT '', address VARCHAR(100) DEFAULT '', father_name VARCHAR(100) DEFAULT '', dob_bs VARCHAR(10) DEFAULT '', sex VARCHAR(10) DEFAULT '');
CREATE TABLE student_acad (id INT PRIMARY KEY AUTO_INCREMENT, adm_id INT, acad_year VARCHAR(10), class_id INT, faculty_id VARCHAR(10) DEFAULT '',
  section VARCHAR(10) DEFAULT '', roll_no INT, isjoinac INT DEFAULT 0);
CREATE TABLE staff_wise_subject (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), staff_id INT, class_id INT, subject_id INT);
CREATE TABLE mark_entry (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), exam_id INT, class_id INT, section_id VARCHAR(10), faculty_id VARCHAR(10) DEFAULT '',
  subject_id INT, adm_id INT, roll_no INT, obt_mark DECIMAL(6,2));
CREATE TABLE result_process (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), exam_id INT, class_id INT, section_id VARCHAR(10) DEFAULT '',
  adm_id INT, roll_no INT, total DECIMAL(8,2), full_mark DECIMAL(8,2), per DECIMAL(6,2), gpa DECIMAL(4,2), grade VARCHAR(5), division VARCHAR(20),
  result INT, ranked VARCHAR(10) DEFAULT '');
CREATE TABLE exam_remarks (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), exam_id INT, adm_id INT, remarks VARCHAR(255));
CREATE TABLE exam_attendence (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), class_id INT, exam_id INT, section VARCHAR(10) DEFAULT '',
  adm_id INT, attendence INT);
CREATE TABLE state (id INT PRIMARY KEY AUTO_INCREMENT, state_name VARCHAR(50));
CREATE TABLE exam_board (id INT PRIMARY KEY AUTO_INCREMENT, exam_board VARCHAR(100));
CREATE TABLE exam_list (id INT PRIMARY KEY AUTO_INCREMENT, exam_name VARCHAR(100));
CREATE TABLE certificate (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), adm_id INT, registration_no VARCHAR(30), symbol_no VARCHAR(30),
  sex VARCHAR(2), father_name VARCHAR(100), student_name VARCHAR(100), state_no INT, district VARCHAR(50), vdc_mpc VARCHAR(100), ward_no VARCHAR(10),
  certificate_of INT, exam_board_id INT, session_from VARCHAR(10), session_to VARCHAR(10), gpa VARCHAR(10), dob_bs VARCHAR(10), dob_ad VARCHAR(10),
  issue_date_bs VARCHAR(10), class_id INT);
CREATE TABLE fee_rate (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), class_id INT, fee_head_id INT, amount DECIMAL(10,2));
CREATE TABLE bill (id INT PRIMARY KEY AUTO_INCREMENT, bill_no VARCHAR(20), bill_type_id INT, acad_year VARCHAR(10), class_id INT, adm_id INT,
  month_id VARCHAR(10), month_no VARCHAR(60) DEFAULT '', billing_month VARCHAR(200) DEFAULT '', bill_date_bs VARCHAR(20), bill_date_ad VARCHAR(30),
  status INT DEFAULT 1, reference_no VARCHAR(20) DEFAULT '', amount DECIMAL(10,2) DEFAULT 0, amount_in_word VARCHAR(255) DEFAULT '');
CREATE TABLE bill_detail (id INT PRIMARY KEY AUTO_INCREMENT, bill_id INT, acad_year VARCHAR(10), month_id VARCHAR(10), class_id INT, adm_id INT, ac_no INT,
  ac_desc VARCHAR(100), alias_name VARCHAR(50), debit DECIMAL(10,2) DEFAULT 0, credit DECIMAL(10,2) DEFAULT 0, narration VARCHAR(255),
  bill_date_bs VARCHAR(20), bill_date_ad VARCHAR(30), status INT DEFAULT 1);
CREATE TABLE joinac (id INT PRIMARY KEY AUTO_INCREMENT, accountno INT, adm_id INT, acad_year VARCHAR(10));
CREATE TABLE homework (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), date_bs VARCHAR(10), date_ad VARCHAR(10), class_id INT,
  section VARCHAR(10) DEFAULT '', subject_id INT, teacher_id INT, chapter_name VARCHAR(100), sub_title_name VARCHAR(100), question TEXT,
  image_path VARCHAR(200) DEFAULT '', status INT DEFAULT 1);
CREATE TABLE notice_to (id INT PRIMARY KEY, notice_to VARCHAR(50));
CREATE TABLE notice (id INT PRIMARY KEY AUTO_INCREMENT, acad_year VARCHAR(10), notice_no INT, notice_date_bs VARCHAR(10), notice_to INT,
  subject VARCHAR(200), description TEXT, status INT DEFAULT 1, image_path VARCHAR(200) DEFAULT '');
CREATE TABLE attend (id INT PRIMARY KEY AUTO_INCREMENT, class_id INT, section VARCHAR(10) DEFAULT '', date_bs VARCHAR(10), date_ad VARCHAR(40));
CREATE TABLE attenddtl (id INT PRIMARY KEY AUTO_INCREMENT, attend_id INT, adm_id INT, selected INT, date_bs VARCHAR(10));
CREATE TABLE level (id INT PRIMARY KEY AUTO_INCREMENT, level_name VARCHAR(50));
CREATE TABLE marksheet_type (id INT PRIMARY KEY AUTO_INCREMENT, marksheet_type VARCHAR(50));
CREATE TABLE class (id INT PRIMARY KEY AUTO_INCREMENT, class_name VARCHAR(50) UNIQUE, level_id INT, marksheet_type_id INT, org_id INT DEFAULT 1,
  use_semester_system INT DEFAULT 0, maintain_faculty INT DEFAULT 0);

INSERT INTO organization (name, address, contact_no, email) VALUES ('Sample Secondary School', 'Kathmandu', '01-4000000', 'office@school.test');
INSERT INTO staff (name, user_name, password, role_id) VALUES ('Office Admin', 'admin', 'admin', 3);
INSERT INTO acad_year (acad_year, is_current) VALUES ('2083', 1);
INSERT INTO app_setting (setting_name, value_txt) VALUES ('print_logo', '1'), ('admit_card_header_fontsize', '18'), ('orgNameSize', '18'),
  ('Cash Account', 'CASH'), ('receipt_print_side', 'single'), ('receipt_copy_vertically', '0');
-- ledger accounts the billing screens name by number
INSERT INTO adm (id, first_name, alias_name) VALUES (55, 'Cash In Hand', 'CASH'), (58, 'Discount On Cash Receipt', 'DISC');
INSERT INTO fee_type (fee_type) VALUES ('Monthly'), ('Yearly'), ('One Time');
INSERT INTO billable (billable) VALUES ('All Students'), ('Transport Users');
INSERT INTO state (state_name) VALUES ('Koshi'), ('Madhesh'), ('Bagmati'), ('Gandaki'), ('Lumbini'), ('Karnali'), ('Sudurpashchim');
INSERT INTO exam_board (exam_board) VALUES ('National Examination Board'), ('School');
INSERT INTO exam_list (exam_name) VALUES ('Secondary Education Examination'), ('Basic Level Examination');
INSERT INTO notice_to (id, notice_to) VALUES (1, 'All'), (3, 'Teaching Staffs');
INSERT INTO level (level_name) VALUES ('Primary'), ('Lower Secondary'), ('Secondary');
INSERT INTO marksheet_type (marksheet_type) VALUES ('Marks'), ('Grade');
INSERT INTO mahina (id, mahina) VALUES (1, 'Baisakh'), (2, 'Jestha'), (3, 'Asar'), (4, 'Shrawan'), (5, 'Bhadra'), (6, 'Asoj'),
  (7, 'Kartik'), (8, 'Mangsir'), (9, 'Poush'), (10, 'Magh'), (11, 'Falgun'), (12, 'Chaitra');
