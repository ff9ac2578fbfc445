// Stand-in backend, part of stubs/server (see Backend): entrust orders, their goods and my orders.
package server;

class EntrustRoutes {
	static void register(Backend b) {
	}
}
