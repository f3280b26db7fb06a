// Part of the backend stand-in (see MallServer): the endpoints of one area.
package mallserver;

class TopicModule {

    TopicModule(MallServer server) {
    }
}
