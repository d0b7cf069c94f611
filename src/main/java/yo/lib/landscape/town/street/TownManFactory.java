/*
 * Creates randomised townspeople. Each request picks a gender-specific kind, and an age for the
 * young, by weighted random draws. It then builds the figure through ClassicManFactory with the
 * shared ManContext. randomiseForType maps the integer type constants to these draws.
 */
package yo.lib.landscape.town.street;

import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;

import yo.lib.town.man.ClassicManFactory;
import yo.lib.town.man.Man;
import yo.lib.town.man.ManContext;
import yo.lib.town.street.Street;

public class TownManFactory {
	public static final int NO_KIDS = 3;
	public static final int ADULT = 2;
	public static final int ANYONE = 1;
	public static final int SCHOOLMATE = 4;
	private ManContext myManContext;

	public TownManFactory(ManContext manContext) {
		myManContext = manContext;
	}

	public void dispose() {
		myManContext = null;
	}

	public Man randomiseAnyone() {
		Man man = null;
		float t = (float) Math.random();
		// One draw splits the cases: below 0.6 gives an adult (60%), below 0.8 a teenager (20%),
		// otherwise a kid (20%); e.g. t = 0.75 goes to randomiseYoungMan.
		if (t < 0.6f)
			man = randomiseAdult();
		else if (t < 0.8f)
			man = randomiseYoungMan();
		else
			man = randomiseKid();
		return man;
	}

	private Man randomiseNoKids() {
		Man man = null;
		float t = (float) Math.random();
		// 70% adults and 30% teenagers; this draw never yields a kid.
		if (t < 0.7)
			man = randomiseAdult();
		else
			man = randomiseYoungMan();
		return man;
	}

	private Man randomiseAdult() {
		Man man = null;
		String kind = Math.random() < 0.5 ? "man" : "woman";
		man = createMan(kind);
		man.randomize();
		return man;
	}

	private Man randomiseYoungMan() {
		Man man = null;
		String kind = Math.random() < 0.5 ? "boy" : "girl";
		man = createMan(kind);
		// Teenage girls get an age drawn from 16 to 18 and boys from 16 to 20, set before
		// randomize is called.
		if (RsUtil.equal(kind, "girl"))
			man.age = RandomUtil.rangeInt(16, 18);
		else if (RsUtil.equal(kind, "boy")) man.age = RandomUtil.rangeInt(16, 20);
		man.randomize();
		return man;
	}

	private Man randomiseKid() {
		Man man = null;
		String kind = Math.random() < 0.5 ? "boy" : "girl";
		man = createMan(kind);
		man.age = RandomUtil.rangeInt(8, 16);
		man.randomize();
		return man;
	}

	private Man randomiseSchoolmate() {
		Man man = randomiseKid();
		man.getBody().backpack = true;
		return man;
	}

	public Man createMan(String kind) {

		Man man = ClassicManFactory.create(myManContext, kind);
		// Depth always comes from z2 of the street at index 1, so the street list must hold at
		// least two entries.
		man.identityVolumeZ = ((Street) myManContext.streetLife.streets.get(1)).z2;
		return man;
	}

	public Man randomiseForType(int type) {
		Man man = null;
		switch (type) {
		// ANYONE and any unknown value fall through to the mixed draw of randomiseAnyone.
		default:
			man = randomiseAnyone();
			break;
		case NO_KIDS:
			man = randomiseNoKids();
			break;
		case ADULT:
			man = randomiseAdult();
			break;
		case SCHOOLMATE:
			man = randomiseSchoolmate();
			break;
		}
		return man;
	}

	private static final float MAN_IDENTITY_SCALE = 1;
}
