package com.example.adminschool.billing;

import stubs.SchoolServer;

/** Class Five with two students, two fee heads and their rates, for the billing tests. */
public class BillingData {
    public static void seed() throws Exception {
        SchoolServer.update("insert into class (class_name) values ('Five')");
        SchoolServer.update("insert into adm (id, first_name, last_name, alias_name, address) values (1, 'Asha', 'Rai', 'S1', 'Lalitpur'),"
                + " (2, 'Bikash', 'Thapa', 'S2', 'Bhaktapur'), (101, 'Tuition Fee', '', 'TF', ''), (102, 'Exam Fee', '', 'EF', '')");
        SchoolServer.update("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (1, '2083', 1, 'A', 1), (2, '2083', 1, 'A', 2)");
        // Tuition Fee is monthly, Exam Fee one time
        SchoolServer.update("insert into fee_head (id, fee_head, alias_name, fee_type_id, billable_id) values (101, 'Tuition Fee', 'TF', 1, 1), (102, 'Exam Fee', 'EF', 3, 1)");
        SchoolServer.update("insert into fee_rate (acad_year, class_id, fee_head_id, amount) values ('2083', 1, 101, 1500), ('2083', 1, 102, 500)");
    }
}
