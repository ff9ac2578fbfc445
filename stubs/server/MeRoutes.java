// Stand-in backend, part of stubs/server (see Backend): the "me" screens: profile, wallet, payout accounts, messages, feedback.
package server;

class MeRoutes {
	static void register(Backend b) {
	}
}
