// Part of the backend stand-in (see MallServer): the endpoints of one area.
package mallserver;

class GoodsModule {

    GoodsModule(MallServer server) {
    }
}
