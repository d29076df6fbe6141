package com.belmevia.sdk.pub.common;

/** A currency, by its ISO 4217 code; None when it is not known. */
public enum SCCurrency {
	None("", ""),
	Dollar("USD", "$");

	private final String code;
	private final String symbol;

	SCCurrency(String code, String symbol) {
		this.code = code;
		this.symbol = symbol;
	}

	/** The ISO 4217 code. */
	public String getCode() {
		return code;
	}

	public String toSymbol() {
		return symbol;
	}

	/** The currency of that ISO code; None for an unknown one. */
	public static SCCurrency create(String code) {
		for (SCCurrency c : values()) {
			if (c.code.equals(code))
				return c;
		}
		return None;
	}
}
