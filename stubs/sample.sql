-- Stand-in data (not real): a small sample school for the start command.
INSERT INTO class (id, class_name, level_id, marksheet_type_id) VALUES (1, 'Nine', 3, 1), (2, 'Ten', 3, 2);
INSERT INTO subject (id, code, subject_name, short_name) VALUES (1, '001', 'English', 'ENG'), (2, '002', 'Mathematics', 'MTH'), (3, '003', 'Science', 'SCI');
INSERT INTO class_wise_subject (acad_year, class_id, subject_id) VALUES ('2083', 1, 1), ('2083', 1, 2), ('2083', 1, 3), ('2083', 2, 1), ('2083', 2, 2), ('2083', 2, 3);
INSERT INTO exam (id, exam_name) VALUES (1, 'First Terminal'), (2, 'Final');
INSERT INTO adm (id, first_name, last_name, alias_name, address) VALUES (1, 'Asha', 'Rai', 'S1', 'Lalitpur'), (2, 'Bikash', 'Thapa', 'S2', 'Bhaktapur'),
  (3, 'Chandra', 'KC', 'S3', 'Kathmandu'), (101, 'Tuition Fee', '', 'TF', ''), (102, 'Exam Fee', '', 'EF', '');
INSERT INTO student_acad (adm_id, acad_year, class_id, section, roll_no) VALUES (1, '2083', 1, 'A', 1), (2, '2083', 1, 'A', 2), (3, '2083', 2, 'A', 1);
INSERT INTO fee_head (id, fee_head, alias_name, fee_type_id, billable_id) VALUES (101, 'Tuition Fee', 'TF', 1, 1), (102, 'Exam Fee', 'EF', 3, 1);
INSERT INTO fee_rate (acad_year, class_id, fee_head_id, amount) VALUES ('2083', 1, 101, 1500), ('2083', 1, 102, 500), ('2083', 2, 101, 1800), ('2083', 2, 102, 500);
