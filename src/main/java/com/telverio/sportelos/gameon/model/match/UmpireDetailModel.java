/*
 * Names the three match officials (first, second and TV umpire) as MemberModel references, each
 * read-only and null when unset.
 */
package com.telverio.sportelos.gameon.model.match;

import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.io.Serializable;

public class UmpireDetailModel implements Serializable {
	private MemberModel firstUmpire;

	private MemberModel secondUmpire;

	private MemberModel tvUmpire;

	public MemberModel getFirstUmpire() {
		return firstUmpire;
	}

	public MemberModel getSecondUmpire() {
		return secondUmpire;
	}

	public MemberModel getTvUmpire() {
		return tvUmpire;
	}

}
