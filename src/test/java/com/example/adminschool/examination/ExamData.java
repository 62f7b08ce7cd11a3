/*
 * Seeds the SchoolServer tables that the examination tests share. seed builds classes, subjects,
 * the exam schedule, four students and the first exam's marks. processed adds result rows for that
 * exam that refer to seed's classes, students and exams by id. processed therefore needs seed to
 * have run first.
 */
package com.example.adminschool.examination;

import stubs.SchoolServer;

/** A small class for the examination tests: class Ten, section A, three students, two subjects, two exams, marks of the first exam. */
public class ExamData {
    /**
     * Only the students get explicit ids; classes, subjects and exams are referred to as 1 and 2
     * by the order they are inserted here, so Ten, English and First Terminal are id 1.
     */
    public static void seed() throws Exception {
        SchoolServer.update("insert into class (class_name, level_id, marksheet_type_id) values ('Ten', 3, 1), ('Nine', 3, 1)");
        SchoolServer.update("insert into subject (code, subject_name, short_name) values ('001', 'English', 'ENG'), ('002', 'Maths', 'MTH')");
        SchoolServer.update("insert into class_wise_subject (acad_year, class_id, subject_id) values ('2083', 1, 1), ('2083', 1, 2), ('2083', 2, 1)");
        SchoolServer.update("insert into exam (exam_name) values ('First Terminal'), ('Final')");
        // Class Ten sits both exams in both subjects with pass mark 40, so a mark of 35 fails;
        // class Nine is scheduled only for English in the first exam.
        SchoolServer.update("insert into exam_schedule (acad_year, class_id, exam_id, subject_id, full_mark, pass_mark, credit_hour) values"
                + " ('2083', 1, 1, 1, 100, 40, 4), ('2083', 1, 1, 2, 100, 40, 4), ('2083', 1, 2, 1, 100, 40, 4), ('2083', 1, 2, 2, 100, 40, 4),"
                + " ('2083', 2, 1, 1, 100, 40, 4)");
        // Three students are in class Ten section A and the fourth is in class Nine, which is why
        // the class Ten screens list three students.
        SchoolServer.update("insert into adm (id, first_name, last_name, address) values (1, 'Asha', 'Rai', 'Lalitpur'), (2, 'Bikash', 'Thapa', 'Bhaktapur'),"
                + " (3, 'Chandra', 'KC', 'Kathmandu'), (4, 'Dipa', 'Shah', 'Kirtipur')");
        SchoolServer.update("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (1, '2083', 1, 'A', 1), (2, '2083', 1, 'A', 2),"
                + " (3, '2083', 1, 'A', 3), (4, '2083', 2, 'A', 1)");
        // English, Maths: Asha 80, 90 (170); Bikash 35, 95 (fails English); Chandra 85, 85 (170)
        SchoolServer.update("insert into mark_entry (acad_year, exam_id, class_id, section_id, subject_id, adm_id, roll_no, obt_mark) values"
                + " ('2083', 1, 1, 'A', 1, 1, 1, 80), ('2083', 1, 1, 'A', 2, 1, 1, 90), ('2083', 1, 1, 'A', 1, 2, 2, 35), ('2083', 1, 1, 'A', 2, 2, 2, 95),"
                + " ('2083', 1, 1, 'A', 1, 3, 3, 85), ('2083', 1, 1, 'A', 2, 3, 3, 85)");
    }

    /** A processed result of the first exam, as result processing leaves it. */
    public static void processed() throws Exception {
        // Totals are out of 200 full marks: 170 gives 85 per cent and 130 gives 65. The two
        // students on 170 are ranked 1 and 2 in gpa order, 3.8 before 3.6, while the failing
        // student has result 0 and an empty rank.
        SchoolServer.update("insert into result_process (acad_year, exam_id, class_id, section_id, adm_id, roll_no, total, full_mark, per, gpa, grade,"
                + " division, result, ranked) values ('2083', 1, 1, 'A', 1, 1, 170, 200, 85, 3.8, 'A', 'Distinction', 1, '1'),"
                + " ('2083', 1, 1, 'A', 2, 2, 130, 200, 65, 3.0, 'B+', 'Fail', 0, ''), ('2083', 1, 1, 'A', 3, 3, 170, 200, 85, 3.6, 'A', 'Distinction', 1, '2')");
    }
}
