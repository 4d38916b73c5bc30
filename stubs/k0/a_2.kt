// Stand-in for the ad-services topics request; the topics stand-in reads nothing from it.
package k0

class a_2
