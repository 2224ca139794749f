/*
 * One list entry as four strings fixed at construction; id, data and cost are read back through
 * getters.
 */
package comm.ani.aninetwork.Model;

public class ListData {

    String id, data, cost, name;

    public ListData(String id, String data, String cost, String name) {
        this.id = id;
        this.data = data;
        this.cost = cost;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getCost() {
        return cost;
    }
}
