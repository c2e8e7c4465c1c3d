package cn.waps;

/**
 * Stand-in for the offer-wall SDK's points callback: receives the balance after a query or a spend,
 * or the reason a spend failed.
 */
public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
