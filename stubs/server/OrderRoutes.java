// Stand-in backend, part of stubs/server (see Backend): placing an order, the cart and paying for it.
package server;

class OrderRoutes {
	static void register(Backend b) {
	}
}
