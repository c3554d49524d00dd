/*
 * A tower sits on one map tile and takes its reload time and range from Game tables indexed by its
 * kind and rank. findNearestEnemy must run before attack, because attack strikes whatever enemy
 * that search left in nearestEnemy. attack scales the table damage with applyTerrainBonus. Then,
 * by kind, it hits either the single target or every live enemy within 48 pixels of it, and some
 * kinds add a slow or damage over time. Only enemies whose state is 0 are ever chosen or hit.
 */
import java.util.Vector;

public final class Tower extends Unit
{
	long reloadTime;
	int range;
	/**
	 * cooldown starts equal to reloadTime when the tower is built and is not changed in this file.
	 */
	long cooldown;
	int shots;
	int rank;
	SpriteAnimator sprite;
	/**
	 * This holds the choice left by the last findNearestEnemy call, and is null when no live enemy
	 * is in range.
	 */
	Enemy nearestEnemy;
	int ammoCount;
	int xpGained;
	int bonusDamage;
	int bonusRange;
	Enemy currentTarget;

	public Tower(int x, int y, int type)
	{
		tileX = x;
		tileY = y;
		// mapX and mapY give the pixel centre of the tile, and screenX and screenY add the screen
		// offset for drawing and effects.
		mapX = x * Game.tileWidth + Game.tileWidth / 2;
		mapY = y * Game.tileHeight + Game.tileHeight / 2;
		screenX = mapX + Game.offsetX;
		screenY = mapY + Game.offsetY;
		kind = type;
		sprite = new SpriteAnimator();
		sprite.sheet = Game.sheets[kind];
		rank = 0;
		refreshStats();
		// This runs after refreshStats because that call is what sets reloadTime.
		cooldown = reloadTime;
	}

	public final void refreshStats()
	{
		reloadTime = Game.reloadTimes[kind];
		int rangeBonus = 100;
		if (Game.upgradeType == 0)
		{
			// Only upgrade type 0 boosts range, by 4 percent per level: level 3 gives 112, so a
			// base range of 50 becomes 50*112/100 = 56.
			rangeBonus += Game.upgradeLevels[0] << 2;
		}
		// rank indexes the per-rank tables, so it must be set before this is called.
		range = Game.baseRanges[kind][rank] * rangeBonus / 100;
	}

	public final void findNearestEnemy()
	{
		int i = 0;
		// The field is cleared first so that an empty or out-of-range enemy list leaves no stale
		// target.
		nearestEnemy = null;
		while (i < (Game.enemies).size())
		{
			Enemy enemy = null;
			if (((Unit)Game.enemies.elementAt(i)).state == 0)
			{
				enemy = (Enemy)Game.enemies.elementAt(i);
				// Squared distances are compared to avoid a square root. With range 56, dx=30 and
				// dy=40 pass because 900+1600=2500 is at most 3136.
				if ((enemy.mapX - mapX) * (enemy.mapX - mapX) + (enemy.mapY - mapY) * (enemy.mapY - mapY) <= range * range)
				{
					if (nearestEnemy == null)
					{
						nearestEnemy = enemy;
					}
					else if (nearestEnemy.steps > enemy.steps)
					{
						nearestEnemy = enemy;
					}
				}
			}
			i++;
		}
	}

	/**
	 * A neighbour in any of the eight surrounding cells with kind 5 raises base by 30%.
	 * Several such neighbours do not stack, and the integer math rounds down, so base 7 gives 9.
	 */
	public final int applyTerrainBonus(int base)
	{
		int result = base;
		if (tileX > 0)
		{
			if (Game.units[tileY][tileX - 1] != null && Game.units[tileY][tileX - 1].kind == 5)
			{
				result = base * 13 / 10;
			}
			if (tileY > 0)
			{
				if (Game.units[tileY - 1][tileX - 1] != null && Game.units[tileY - 1][tileX - 1].kind == 5)
				{
					result = base * 13 / 10;
				}
			}
			if (tileY < Game.map.length - 1)
			{
				if (Game.units[tileY + 1][tileX - 1] != null && Game.units[tileY + 1][tileX - 1].kind == 5)
				{
					result = base * 13 / 10;
				}
			}
		}

		if (tileY > 0)
		{
			if (Game.units[tileY - 1][tileX] != null && Game.units[tileY - 1][tileX].kind == 5)
			{
				result = base * 13 / 10;
			}
		}
		if (tileY < Game.map.length - 1)
		{
			if (Game.units[tileY + 1][tileX] != null && Game.units[tileY + 1][tileX].kind == 5)
			{
				result = base * 13 / 10;
			}
		}

		if (tileX < Game.map[0].length - 1)
		{
			if (Game.units[tileY][tileX + 1] != null && Game.units[tileY][tileX + 1].kind == 5)
			{
				result = base * 13 / 10;
			}
			if (tileY > 0)
			{
				if (Game.units[tileY - 1][tileX + 1] != null && Game.units[tileY - 1][tileX + 1].kind == 5)
				{
					result = base * 13 / 10;
				}
			}
			if (tileY < Game.map.length - 1)
			{
				if (Game.units[tileY + 1][tileX + 1] != null && Game.units[tileY + 1][tileX + 1].kind == 5)
				{
					result = base * 13 / 10;
				}
			}
		}
		return result;
	}

	public final void attack()
	{
		// Damage is worked out even when there is no target, and it reads attackPower by rank, so
		// rank must be a valid index.
		int dmg = applyTerrainBonus(Game.attackPower[kind][rank]);
		currentTarget = nearestEnemy;
		if (currentTarget != null)
		{
			// Kinds not listed here deal no damage and spawn no effect.
			switch (kind)
			{
				case 0:
				case 4:
				{
					currentTarget.health -= dmg;
					Game.spawnEffect(currentTarget.screenX, currentTarget.screenY - Game.spriteOffsets[currentTarget.type], 0);
					break;
				}
				case 6:
				{
					// Hits are gathered in a first pass and damaged in a second, so the splash set
					// is fixed before any health changes.
					Vector hits = new Vector();
					int j = 0;
					while (j < (Game.enemies).size())
					{
						if (((Unit)Game.enemies.elementAt(j)).state == 0)
						{
							Enemy e = (Enemy)Game.enemies.elementAt(j);
							int dx = e.screenX - currentTarget.screenX;
							int dy = e.screenY - currentTarget.screenY;
							// 2304 is 48 squared, so this gathers live enemies closer than 48
							// screen pixels to the target, including the target itself while its
							// state is still 0.
							if (dx * dx + dy * dy < 2304)
							{
								hits.addElement(e);
							}
						}
						j++;
					}
					j = 0;
					while (j < hits.size())
					{
						Enemy e2 = (Enemy)hits.elementAt(j);
						e2.health -= dmg;
						e2.hitFlash = true;
						int buff = 100;
						if (Game.upgradeType == 3)
						{
							// Each upgrade level adds 5 percent to the damage over time.
							buff = Game.upgradeLevels[3] * 5 + 100;
						}
						// For example, a table value of 20 at upgrade level 2 gives 20*110/100 =
						// 22.
						e2.hitDamage = Game.hitDamages[rank] * buff / 100;
						e2.flashTime = Game.flashTimes[rank];
						j++;
					}
					Game.spawnEffect(currentTarget.screenX, currentTarget.screenY - Game.spriteOffsets[currentTarget.type], 4);
				}
				break;
				case 1:
				{
					// This uses the same 48-pixel gathering as kind 6, but deals plain damage
					// only.
					Vector cluster = new Vector();
					int j = 0;
					while (j < (Game.enemies).size())
					{
						if (((Unit)Game.enemies.elementAt(j)).state == 0)
						{
							Enemy e = (Enemy)Game.enemies.elementAt(j);
							int dx = e.screenX - currentTarget.screenX;
							int dy = e.screenY - currentTarget.screenY;
							if (dx * dx + dy * dy < 2304)
							{
								cluster.addElement(e);
							}
						}
						j++;
					}
					j = 0;
					while (j < cluster.size())
					{
						Enemy e3 = (Enemy)cluster.elementAt(j);
						e3.health -= dmg;
						j++;
					}
					Game.spawnEffect(currentTarget.screenX, currentTarget.screenY - Game.spriteOffsets[currentTarget.type], 2);
				}
				break;
				case 2:
				{
					Vector affected = new Vector();
					int j = 0;
					while (j < (Game.enemies).size())
					{
						if (((Unit)Game.enemies.elementAt(j)).state == 0)
						{
							Enemy e = (Enemy)Game.enemies.elementAt(j);
							int dx = e.screenX - currentTarget.screenX;
							int dy = e.screenY - currentTarget.screenY;
							if (dx * dx + dy * dy < 2304)
							{
								affected.addElement(e);
							}
						}
						j++;
					}
					j = 0;
					while (j < affected.size())
					{
						Enemy e4 = (Enemy)affected.elementAt(j);
						e4.health -= dmg;
						e4.slowed = true;
						// slowTimer is set to the rank's duration rather than added to, so repeat
						// hits refresh the slow instead of stacking it.
						e4.slowTimer = Game.slowDurations[rank];
						j++;
					}
					Game.spawnEffect(currentTarget.screenX, currentTarget.screenY - Game.spriteOffsets[currentTarget.type], 3);
				}
				break;
				case 3:
				{
					currentTarget.health -= dmg;
					Game.spawnEffect(currentTarget.screenX, currentTarget.screenY - Game.spriteOffsets[currentTarget.type], 1);
					break;
				}
			}
		}
	}
}
