/*
 * AI driver for a Colossus boss built on BaseDriver. Each update runs the base update first and
 * then acts on the titan's state. A waiting titan only checks its show trigger. An active one
 * advances four attack timers, steps toward the perceived target while the hero is out of reach,
 * and tries each attack whose timer has run out. Any other state does nothing, so the timers stand
 * still outside the active state.
 */
package driver;

import app.physics.PhysicsEntity;
import game.entities.BlasterHero;
import game.entities.Colossus;
import geometry.Rectangle;
import timing.FadeTimer;
import world.World;

/**
 * Driver for the {@link Colossus} boss.
 *
 * <p>While the titan waits, it is shown as soon as the hero enters its show trigger. Once active,
 * it walks toward the target until the hero is inside its attack trigger, and starts the primary,
 * fast, fury and demon spawn attacks each time their period has passed.</p>
 */
public class TitanDriver extends BaseDriver {
    private final Colossus titan;

    /** One timer per attack; a timer restarts only when its attack really starts. */
    private final FadeTimer attackTimer;
    private final FadeTimer fastAttackTimer;
    private final FadeTimer furyAttackTimer;
    private final FadeTimer demonSpawnTimer;

    private final Rectangle ownBox = new Rectangle();

    /**
     * Creates a driver for the given titan.
     *
     * @param titan            the controlled titan
     * @param world            the area the titan looks for its target in
     * @param timerDuration    duration used for target switching delay
     * @param attackPeriod     time between primary attacks
     * @param fastAttackPeriod time between fast attacks
     * @param furyAttackPeriod time between fury attacks
     * @param demonSpawnPeriod time between demon spawns
     */
    public TitanDriver(Colossus titan, World world, double timerDuration, double attackPeriod,
                       double fastAttackPeriod, double furyAttackPeriod, double demonSpawnPeriod) {
        super(titan, world, timerDuration);
        this.titan = titan;
        this.attackTimer = new FadeTimer(attackPeriod);
        this.fastAttackTimer = new FadeTimer(fastAttackPeriod);
        this.furyAttackTimer = new FadeTimer(furyAttackPeriod);
        this.demonSpawnTimer = new FadeTimer(demonSpawnPeriod);
    }

    /**
     * True when any contact is a BlasterHero; an empty contact list gives false.
     */
    private static boolean holdsHero(Iterable<PhysicsEntity> contacts) {
        for (PhysicsEntity e : contacts) {
            if (e instanceof BlasterHero)
                return true;
        }
        return false;
    }

    @Override
    public void update(double elapsedTime) {
        super.update(elapsedTime);

        if (titan.getState() == Colossus.State.Wait) {
            if (holdsHero(titan.getShowTrigger().contactList()))
                titan.tryShow();
            // Returns early, so a waiting titan neither moves nor attacks in the frame it is
            // shown.
            return;
        }

        if (titan.getState() != Colossus.State.Active)
            return;

        // All timers advance on every active frame whether or not the hero is in reach, so an
        // attack can start as soon as reach is gained.
        attackTimer.update(elapsedTime);
        fastAttackTimer.update(elapsedTime);
        furyAttackTimer.update(elapsedTime);
        demonSpawnTimer.update(elapsedTime);

        boolean inReach = holdsHero(titan.getAttackTrigger().contactList());

        // Walk toward the target until it is within reach.
        Rectangle tBox = perception().targetBox();
        // Both the target box and the target must exist; once the hero is inside the attack
        // trigger, the titan stops stepping.
        if (tBox != null && perception().target() != null && !inReach) {
            titan.computeBounds(ownBox);
            // If the target centre is left of the titan's centre, secondary is triggered;
            // otherwise tertiary is, and equal centres count as the second case.
            if (tBox.getCenterX() < ownBox.getCenterX())
                titan.triggerSecondary();
            else
                titan.triggerTertiary();
        }

        // Only the primary attack needs the hero in reach. A timer is reset only when its try call
        // accepts, so a refused attack is retried every frame until it goes through.
        if (inReach && attackTimer.isFinished() && titan.tryAttack())
            attackTimer.reset();
        if (fastAttackTimer.isFinished() && titan.tryFastAttack())
            fastAttackTimer.reset();
        if (furyAttackTimer.isFinished() && titan.tryFuryAttack())
            furyAttackTimer.reset();
        if (demonSpawnTimer.isFinished() && titan.tryDemonSpawn())
            demonSpawnTimer.reset();
    }
}
