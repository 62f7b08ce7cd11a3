// Stand-in for the school server, which is not here: see the class comment below and README.
package stubs;

import static stubs.SchoolServer.NAME;
import static stubs.SchoolServer.pages;
import static stubs.SchoolServer.reply;
import static stubs.SchoolServer.row;
import static stubs.SchoolServer.rows;
import static stubs.SchoolServer.update;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the school server's billing paths (not the real server), on a small ledger: adm holds
 * the accounts (students, fee heads, 55 Cash In Hand, 58 Discount On Cash Receipt); a bill (type 1
 * claim, type 2 receipt) has its lines in bill_detail, a debit or a credit to one account each. A
 * claim bill credits each fee head and debits the student; a receipt credits the student and debits
 * cash. A student's dues are the debits less the credits on the student's account.
 */
class Billing {

    static void register() {
        pages.put("andapi/BillingMahina/getUnbilledMonth.php", p -> months(p, "not"));
        pages.put("andapi/BillingMahina/getBilledMonth.php", p -> months(p, ""));
        pages.put("andapi/BillingMahina/getBilledMonthInd.php", p -> reply(true, "").put("month", rows("select distinct m.id mahinaId, m.mahina from bill b"
                + " join mahina m on m.id=b.month_id where b.bill_type_id=1 and b.acad_year=? and b.adm_id=? order by m.id", p.get("acad_year"), p.get("adm_id"))));
        pages.put("andapi/Mahina/getMonthId.php", p -> SchoolServer.idOf("select id from mahina where mahina=?", "month_id", p.get("month_name")));
        pages.put("andapi/BillingMahina/doMahinaBilling.php", Billing::bill);

        pages.put("andapi/Billing/getLastBillNo.php", p -> {
            JSONObject bill = row("select bill_no, id bill_id, bill_date_bs, acad_year, class_id, month_id mahina_id from bill where adm_id=? and bill_type_id=?"
                    + " order by id desc limit 1", p.get("adm_id"), p.get("bill_type_id"));
            return bill == null ? reply(false, "Bill not found") : copy(bill, reply(true, ""));
        });
        pages.put("andapi/Billing/getNewBillNo.php", p -> reply(true, "").put("new_bill_no", newBillNo(p.get("acad_year"), p.get("bill_type_id"))));
        pages.put("andapi/Billing/createbill.php", p -> reply(true, "").put("bill_id", String.valueOf(update("insert into bill (bill_no, bill_type_id, acad_year,"
                + " class_id, adm_id, month_id, bill_date_bs, bill_date_ad, status) values (?,?,?,?,?,?,?,?,?)", p.get("bill_no"), p.get("bill_type_id"),
                p.get("acad_year"), p.get("class_id"), p.get("adm_id"), p.get("month_id"), p.get("bill_date_bs"), p.get("bill_date_ad"), p.get("status")))));
        pages.put("andapi/Billing/create.php", p -> {
            line(p.get("bill_id"), p.get("acad_year"), p.get("month_id"), p.get("class_id"), p.get("adm_id"), p.get("ac_no"), p.get("ac_desc"),
                    p.get("alias_name"), p.get("debit"), p.get("credit"), p.get("narration"), p.get("bill_date_bs"), p.get("bill_date_ad"));
            return reply(true, "Entry saved.");
        });
        pages.put("andapi/Billing/deleteBillDetails.php", p -> {
            update("delete from bill_detail where bill_id=?", p.get("bill_id"));
            return reply(true, "Bill details deleted.");
        });
        pages.put("andapi/Billing/getBillDetail.php", p -> {
            JSONObject bill = row("select b.adm_id, b.bill_date_bs, coalesce(m.mahina, '') month_name from bill b left join mahina m on m.id=b.month_id where b.id=?",
                    p.get("bill_id"));
            if (bill == null) {
                return reply(false, "Bill not found");
            }
            JSONArray lines = rows("select id, ac_no, alias_name, ac_desc fee_head, ? month_name, credit, bill_date_ad from bill_detail"
                    + " where bill_id=? and credit>0 and ac_no<>? order by id", bill.getString("month_name"), p.get("bill_id"), bill.getString("adm_id"));
            return reply(true, "").put("BillDetails", lines).put("bill_date_bs", bill.getString("bill_date_bs"))
                    .put("total", sum("select sum(credit) from bill_detail where bill_id=? and ac_no<>?", p.get("bill_id"), bill.getString("adm_id")))
                    .put("discount", sum("select sum(debit) from bill_detail where bill_id=? and ac_no=58", p.get("bill_id")))
                    .put("paidAmt", sum("select sum(amount) from bill where bill_type_id=2 and reference_no=?", p.get("bill_id")));
        });
        // dues before the bill: earlier bills and receipts, less the receipts against this bill
        pages.put("andapi/Billing/getOldBalance.php", p -> reply(true, "").put("balance", sum("select sum(d.debit - d.credit) from bill_detail d"
                + " join bill b on b.id=d.bill_id where d.ac_no=? and b.id<? and coalesce(b.reference_no, '')<>?", p.get("acc_id"), p.get("bill_id"), p.get("bill_id"))));
        pages.put("andapi/Billing/getNewPaymentSum.php", p -> reply(true, "").put("paidamt", sum("select sum(d.credit) from bill_detail d join bill b"
                + " on b.id=d.bill_id where b.bill_type_id=2 and d.ac_no=? and b.id>?", p.get("acc_id"), p.get("claim_bill_id"))));
        pages.put("andapi/adm/getDues.php", p -> reply(true, "").put("dues", String.format("%.2f",
                sum("select sum(debit - credit) from bill_detail where ac_no=?", p.get("adm_id")))));
        pages.put("andapi/Billing/billList.php", p -> reply(true, "").put("bills", rows("select b.id, b.bill_no, b.bill_date_bs, coalesce(b.billing_month, '')"
                + " billing_month, (select sum(case when b.bill_type_id=2 then d.credit else d.debit end) from bill_detail d where d.bill_id=b.id and d.ac_no=b.adm_id)"
                + " amount from bill b where b.adm_id=? and b.bill_type_id=? order by b.id", p.get("adm_id"), p.get("bill_type_id"))));
    }

    private static JSONObject copy(JSONObject from, JSONObject to) throws Exception {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.getString(key));
        }
        return to;
    }

    private static double sum(String sql, Object... values) throws Exception {
        JSONObject total = row(sql.replaceFirst("select ", "select coalesce(") .replaceFirst(" from ", ", 0) total from "), values);
        return Double.parseDouble(total.getString("total"));
    }

    private static String newBillNo(String year, String type) throws Exception {
        return String.valueOf((long) sum("select max(cast(bill_no as unsigned)) from bill where acad_year=? and bill_type_id=?", year, type) + 1);
    }

    private static void line(Object billId, String year, String monthId, String classId, String admId, String acNo, String acDesc, String alias,
                             String debit, String credit, String narration, String dateBs, String dateAd) throws Exception {
        update("insert into bill_detail (bill_id, acad_year, month_id, class_id, adm_id, ac_no, ac_desc, alias_name, debit, credit, narration,"
                        + " bill_date_bs, bill_date_ad, status) values (?,?,?,?,?,?,?,?,?,?,?,?,?,1)", billId, year, monthId, classId, admId, acNo, acDesc,
                alias, debit == null || debit.isEmpty() ? "0" : debit, credit == null || credit.isEmpty() ? "0" : credit, narration, dateBs, dateAd);
    }

    /** The twelve months, those billed (in a claim bill of the class, or of the one student adm_id) or those not. */
    private static JSONObject months(Map<String, String> p, String not) throws Exception {
        String admId = p.containsKey("adm_id") ? p.get("adm_id") : "";
        return reply(true, "").put("month", rows("select id mahinaId, mahina from mahina m where " + not + " exists (select b.id from bill b where b.bill_type_id=1"
                + " and b.acad_year=? and b.class_id=? and (?='' or b.adm_id=?) and find_in_set(m.id, replace(b.month_no, ' ', ''))) order by id",
                p.get("acad_year"), p.get("class_id"), admId, admId));
    }

    /**
     * A claim bill for each student of the class (or the one student adm_id) for the months chosen:
     * each fee head chosen at the class's rate, times the months for a monthly fee. Billing a month
     * again replaces its bill.
     */
    private static JSONObject bill(Map<String, String> p) throws Exception {
        String year = p.get("acad_year"), classId = p.get("class_id"), admId = p.containsKey("adm_id") ? p.get("adm_id") : "";
        int months = p.get("month_no").split(",").length;
        JSONArray students = rows("select s.adm_id, " + NAME + " std_name, a.alias_name from student_acad s join adm a on a.id=s.adm_id"
                + " where s.acad_year=? and s.class_id=? and (?='' or s.adm_id=?) order by s.roll_no", year, classId, admId, admId);
        JSONArray fees = rows("select f.id, f.fee_head, f.alias_name, t.fee_type, r.amount from fee_head f join fee_rate r on r.fee_head_id=f.id"
                + " left join fee_type t on t.id=f.fee_type_id where r.acad_year=? and r.class_id=? and find_in_set(f.id, replace(?, ' ', '')) order by f.id",
                year, classId, p.get("feeHeads"));
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            update("delete d from bill_detail d join bill b on b.id=d.bill_id where b.bill_type_id=1 and b.acad_year=? and b.adm_id=? and b.month_id=?",
                    year, student.getString("adm_id"), p.get("last_month_no"));
            update("delete from bill where bill_type_id=1 and acad_year=? and adm_id=? and month_id=?", year, student.getString("adm_id"), p.get("last_month_no"));
            long billId = update("insert into bill (bill_no, bill_type_id, acad_year, class_id, adm_id, month_id, month_no, billing_month, bill_date_bs, bill_date_ad,"
                    + " status) values (?,1,?,?,?,?,?,?,?,?,1)", newBillNo(year, "1"), year, classId, student.getString("adm_id"), p.get("last_month_no"),
                    p.get("month_no"), p.get("month_name"), p.get("bill_date_bs"), p.get("bill_date_ad"));
            double total = 0;
            for (int f = 0; f < fees.length(); f++) {
                JSONObject fee = fees.getJSONObject(f);
                double amount = Double.parseDouble(fee.getString("amount")) * ("Monthly".equals(fee.getString("fee_type")) ? months : 1);
                total += amount;
                line(billId, year, p.get("last_month_no"), classId, student.getString("adm_id"), fee.getString("id"), fee.getString("fee_head"),
                        fee.getString("alias_name"), "0", String.valueOf(amount), fee.getString("fee_head") + " for " + p.get("month_name"),
                        p.get("bill_date_bs"), p.get("bill_date_ad"));
            }
            line(billId, year, p.get("last_month_no"), classId, student.getString("adm_id"), student.getString("adm_id"), student.getString("std_name"),
                    student.getString("alias_name"), String.valueOf(total), "0", "Bill for " + p.get("month_name"), p.get("bill_date_bs"), p.get("bill_date_ad"));
        }
        return reply(true, "Bill Generated Successfully.");
    }
}
