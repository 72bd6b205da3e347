package q.rorbin.badgeview;

public final class R {

    public final static class string {

        /**
         * The label of the application
         */
        public final static int app_name = 2131361898;

    }
}
