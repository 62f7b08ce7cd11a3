/*
 * Seeds the SchoolServer tables the billing tests share. seed creates one class, two students on
 * roll, and two fee heads with their rates. billed adds one balanced claim bill and one balanced
 * receipt for the first student. The fee heads have adm rows under the same ids, 101 and 102, so
 * bill lines can use them as accounts.
 */
package com.example.adminschool.billing;

import stubs.SchoolServer;

/** Class Five with two students, two fee heads and their rates, for the billing tests. */
public class BillingData {
    /**
     * Class Five gets id 1, which every class_id below refers to. Fee rates apply to academic year
     * 2083 for that class.
     */
    public static void seed() throws Exception {
        SchoolServer.update("insert into class (class_name) values ('Five')");
        SchoolServer.update("insert into adm (id, first_name, last_name, alias_name, address) values (1, 'Asha', 'Rai', 'S1', 'Lalitpur'),"
                + " (2, 'Bikash', 'Thapa', 'S2', 'Bhaktapur'), (101, 'Tuition Fee', '', 'TF', ''), (102, 'Exam Fee', '', 'EF', '')");
        SchoolServer.update("insert into student_acad (adm_id, acad_year, class_id, section, roll_no) values (1, '2083', 1, 'A', 1), (2, '2083', 1, 'A', 2)");
        // Tuition Fee is monthly, Exam Fee one time
        SchoolServer.update("insert into fee_head (id, fee_head, alias_name, fee_type_id, billable_id) values (101, 'Tuition Fee', 'TF', 1, 1), (102, 'Exam Fee', 'EF', 3, 1)");
        // Per class and year, Tuition Fee costs 1500 and Exam Fee 500.
        SchoolServer.update("insert into fee_rate (acad_year, class_id, fee_head_id, amount) values ('2083', 1, 101, 1500), ('2083', 1, 102, 500)");
    }

    /** Asha's claim bill for Baisakh and Jestha (3500), and a receipt of 1000 against it. */
    public static void billed() throws Exception {
        // Bill 1 is a claim (type 1) for month id 2 with bill_no '1'. Bill 2 is a receipt (type 2)
        // whose reference_no '1' points back to that claim.
        SchoolServer.update("insert into bill (id, bill_no, bill_type_id, acad_year, class_id, adm_id, month_id, month_no, billing_month, bill_date_bs,"
                + " bill_date_ad, reference_no, amount) values (1, '1', 1, '2083', 1, 1, '2', '1, 2', 'Baisakh, Jestha', '2083/08/01', '2026/11/17 10:00:00', '', 0),"
                + " (2, '1', 2, '2083', 1, 1, '2', '', '', '2083/08/05', '2026/11/21 10:00:00', '1', 1000)");
        // Each bill balances: the claim credits 3000 and 500 to the fee heads against a 3500 debit
        // on student account 1, and the receipt credits 1000 to the student against a 1000 debit
        // on account 55. The student's net due is therefore 3500 − 1000 = 2500.
        SchoolServer.update("insert into bill_detail (bill_id, acad_year, month_id, class_id, adm_id, ac_no, ac_desc, alias_name, debit, credit, bill_date_bs,"
                + " bill_date_ad) values (1, '2083', '2', 1, 1, 101, 'Tuition Fee', 'TF', 0, 3000, '2083/08/01', '2026/11/17 10:00:00'),"
                + " (1, '2083', '2', 1, 1, 102, 'Exam Fee', 'EF', 0, 500, '2083/08/01', '2026/11/17 10:00:00'),"
                + " (1, '2083', '2', 1, 1, 1, 'Asha Rai', 'S1', 3500, 0, '2083/08/01', '2026/11/17 10:00:00'),"
                + " (2, '2083', '', 1, 1, 1, 'Asha Rai', 'S1', 0, 1000, '2083/08/05', '2026/11/21 10:00:00'),"
                + " (2, '2083', '', 1, 1, 55, 'Cash In Hand', 'CASH', 1000, 0, '2083/08/05', '2026/11/21 10:00:00')");
    }
}
