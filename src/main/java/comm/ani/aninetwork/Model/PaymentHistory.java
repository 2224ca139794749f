/*
 * One payment record made of six strings fixed in the constructor and read back through one getter
 * each: date, mode, amount, status, receipt and balamount. Nothing here parses or checks them, so
 * amounts stay text as given.
 */
package comm.ani.aninetwork.Model;

public class PaymentHistory {

    String date, mode, amount, status, receipt, balamount;

    public PaymentHistory(String date, String mode, String amount, String status, String receipt, String balamount) {
        this.date = date;
        this.mode = mode;
        this.amount = amount;
        this.status = status;
        this.receipt = receipt;
        this.balamount = balamount;
    }

    public String getDate() {
        return date;
    }

    public String getMode() {
        return mode;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getBalamount() {
        return balamount;
    }
}
