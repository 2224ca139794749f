/*
 * One complaint entry as seven strings fixed in the constructor, in the order com_id,
 * complaint_no, status, date, category, subCategory, description. Callers must keep that order,
 * since all share one type and a swap still compiles. Each has a getter and none can change
 * afterwards.
 */
package comm.ani.aninetwork.Model;

public class ComplaintHistory {

    String com_id, complaint_no, status, date, category, subCategory, description;

    public ComplaintHistory(String com_id, String complaint_no, String status, String date, String category,
                            String subCategory, String description) {
        this.com_id = com_id;
        this.complaint_no = complaint_no;
        this.status = status;
        this.date = date;
        this.category = category;
        this.subCategory = subCategory;
        this.description = description;
    }

    public String getCom_id() {
        return com_id;
    }

    public String getComplaint_no() {
        return complaint_no;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getDescription() {
        return description;
    }
}
