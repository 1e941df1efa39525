package se.teldelio.android.retrofit.model;

/**
 * Wraps one list entry (name, description, hidden flag) in a request object under the field list.
 * Inside this file, List means the nested class, not java.util.List.
 */
public class CreateListRequest {
    final List list;

    public CreateListRequest(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }

    public static class List {
        private String name;
        private String description;
        private boolean hidden;

        public List() {
        }

        public List(String name, String description, boolean hidden) {
            this.name = name;
            this.description = description;
            this.hidden = hidden;
        }
    }
}
