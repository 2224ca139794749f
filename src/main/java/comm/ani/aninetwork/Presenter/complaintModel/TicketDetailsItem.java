/*
 * Gson model for one ticket's details. Each private field is filled from the JSON key named in its
 * SerializedName annotation and is read through a getter. There are no setters, so values come
 * from deserialization, not from app code. Missing string keys stay null.
 */
package comm.ani.aninetwork.Presenter.complaintModel;

import com.google.gson.annotations.SerializedName;

public class TicketDetailsItem {

    @SerializedName("callsource")
    private String callsource;

    @SerializedName("userid")
    private String userid;

    @SerializedName("subcat")
    private String subcat;

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("complaint")
    private String complaint;

    @SerializedName("complaint_categories")
    private String complaintCategories;

    /**
     * id is an int, so a missing key leaves 0. A numeric string such as "12" is accepted, but
     * non-numeric text makes Gson fail the whole parse.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("address")
    private String address;

    /**
     * All date fields are kept as the server's raw strings, and nothing here parses them. An
     * unassigned or unresolved ticket may simply leave these null.
     */
    @SerializedName("assign_date")
    private String assignDate;

    @SerializedName("resolved_date")
    private String resolvedDate;


    @SerializedName("ticket_no")
    private String ticketNo;


    @SerializedName("engg_id")
    private String enggId;


    /**
     * Latitude and longitude arrive as text, so callers must parse them before any numeric use and
     * must handle null when the key is absent.
     */
    @SerializedName("longitude")
    private String longitude;


    @SerializedName("categories")
    private String categories;

    @SerializedName("billing_name")
    private String billingName;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("create_datetime")
    private String createDatetime;

    @SerializedName("mobile1")
    private String mobile1;

    @SerializedName("area_name")
    private String areaName;

    /**
     * The star rate defaults to 0 when the response omits it, so a caller cannot tell "no rating"
     * apart from an explicit zero.
     */
    @SerializedName("ticket_star_rate")
    private int ticketStarRate;


    public String getAreaName() {
        return areaName;
    }

    public String getAssignDate() {
        return assignDate;
    }

    public String getAddress() {
        return address;
    }

    public String getResolvedDate() {
        return resolvedDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getMobile1() {
        return mobile1;
    }

    public int getTicketStarRate() {
        return ticketStarRate;
    }
    public String getComplaintCategories() {
        return complaintCategories;
    }

    public String getSubcat() {
        return subcat;
    }
    public String getBillingName() {
        return billingName;
    }

    public String getUserid() {
        return userid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getComplaint() {
        return complaint;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getEnggId() {
        return enggId;
    }
    public int getId() {
        return id;
    }

    public String getCategories() {
        return categories;
    }

    public String getCallsource() {
        return callsource;
    }

    public String getLongitude() {
        return longitude;
    }

    
}
