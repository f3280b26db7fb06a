// Part of the backend stand-in (see MallServer): the wallet (FinanceApi and the wallet calls of UserApi).
package mallserver;

class FinanceModule {

    /** Bills of the shop side of a wallet (user_type 1); the others are the buyer side (0). */
    static final int SHOP_SIDE = 1;

    FinanceModule(MallServer server) {
    }

    /**
     * Records one move of a user's wallet balance in table "bill": amount + in / - out, type a
     * FinanceType value ("0" recharge, "1" withdraw, "2" order, "21" union deposit, "3" shop package,
     * "4" service fee, "5" topic, "6" profit). The caller moves user.balance itself.
     */
    static Row bill(Store store, int userId, double amount, String type, String note) {
        return bill(store, userId, amount, type, note, 0);
    }

    static Row bill(Store store, int userId, double amount, String type, String note, int userType) {
        return store.table("bill").insert(new Row().with("user_id", userId).with("user_type", userType)
                .with("amount", amount).with("type", type).with("note", note).with("add_time", Store.now()));
    }
}
