/*
 * A rideable, gravity-free vehicle built on the boat class that flies wherever its rider looks.
 * `setInput` passes all-false to the superclass and keeps the four key flags for itself. Each
 * tick, `tick` merges those flags with the rider's own movement values through `forwardInput` and
 * `strafeInput`. It then builds a direction in `desiredFlightDirection`, turns it gradually in
 * `smoothedFlightDirection`, and eases the velocity toward a speed scaled by input strength.
 * Without input, velocity decays, first gently during a grace period and then faster. On the
 * client, cloud particles trail behind the motion.
 */
package net.zalvilio.portals.entity;

import net.zalvilio.portals.registry.ModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MagicCloudEntity extends Boat {
  /**
   * Serves as the floor for target speed while input is held, and as the speed below which no
   * trail particles spawn.
   */
  private static final double MIN_FLIGHT_SPEED = 0.08D;
  private static final double MAX_FLIGHT_SPEED = 1.25D;
  private static final double DIRECTION_LERP = 0.28D;
  private static final double SPEED_LERP = 0.24D;
  /**
   * After input stops, velocity decays by 0.94 per tick for this many ticks before switching to
   * the steeper 0.78 decay.
   */
  private static final int INPUT_GRACE_TICKS = 8;

  private boolean inputLeft;
  private boolean inputRight;
  private boolean inputForward;
  private boolean inputBack;
  private int inputGraceTicks;
  /**
   * While false, the next moving tick adopts the desired direction outright instead of blending;
   * it is cleared whenever there is no controlling rider.
   */
  private boolean hasSmoothedDirection;
  private double smoothedDirectionX;
  private double smoothedDirectionY;
  /**
   * Starts as (0, 0, 1) so the fallback in desiredFlightDirection returns a unit vector even
   * before any smoothing has happened.
   */
  private double smoothedDirectionZ = 1.0D;

  public MagicCloudEntity(final EntityType<? extends MagicCloudEntity> entityType, final Level level) {
    super(entityType, level, () -> ModItems.MAGIC_CLOUD);
    this.setNoGravity(true);
  }

  @Override
  public void tick() {
    super.tick();
    this.setNoGravity(true);
    this.resetFallDistance();
    this.setPaddleState(false, false);

    if (this.getControllingPassenger() instanceof LivingEntity rider) {
      this.setYRot(rider.getYRot());
      this.yRotO = this.getYRot();
      // The cloud tilts by a quarter of the rider's pitch, so a rider looking 40 degrees down
      // tilts it 10 degrees.
      this.setXRot(rider.getXRot() * 0.25F);

      final double forward = this.forwardInput(rider);
      final double strafe = this.strafeInput(rider);
      final boolean moving = Math.abs(forward) > 0.01D || Math.abs(strafe) > 0.01D;
      if (moving) {
        this.inputGraceTicks = INPUT_GRACE_TICKS;
        final Vec3 direction = this.smoothedFlightDirection(this.desiredFlightDirection(rider, forward, strafe));
        final double inputStrength = Math.min(1.0D, Math.sqrt(forward * forward + strafe * strafe));
        // Full diagonal input gives sqrt(2), which is clamped to 1, for a speed of 1.25. A forward
        // value of 0.05 gives 0.0625, which is raised to 0.08.
        final double targetSpeed = Math.max(MIN_FLIGHT_SPEED, MAX_FLIGHT_SPEED * inputStrength);
        final Vec3 current = this.getDeltaMovement();
        final Vec3 target = direction.scale(targetSpeed);
        // Each component closes 24% of the gap per tick: from rest toward 1.25, it reaches 0.3 on
        // the first tick and 0.528 on the second.
        Vec3 movement = new Vec3(
            lerp(current.x, target.x, SPEED_LERP),
            lerp(current.y, target.y, SPEED_LERP),
            lerp(current.z, target.z, SPEED_LERP));
        final double speed = movement.length();
        // The blend can overshoot when the current velocity exceeds the target, so the result is
        // scaled back to the cap.
        if (speed > MAX_FLIGHT_SPEED) {
          movement = movement.scale(MAX_FLIGHT_SPEED / speed);
        }
        this.setDeltaMovement(movement);
      } else if (this.inputGraceTicks > 0) {
        this.inputGraceTicks--;
        this.setDeltaMovement(this.getDeltaMovement().multiply(0.94D, 0.94D, 0.94D));
      } else {
        this.setDeltaMovement(this.getDeltaMovement().multiply(0.78D, 0.78D, 0.78D));
      }
    } else {
      // Without a rider, grace and smoothing state are cleared so the next rider starts fresh;
      // vertical motion is damped harder than horizontal.
      this.inputGraceTicks = 0;
      this.hasSmoothedDirection = false;
      this.smoothedDirectionY = 0.0D;
      this.setDeltaMovement(this.getDeltaMovement().multiply(0.82D, 0.7D, 0.82D));
    }

    if (this.level().isClientSide()) {
      this.spawnTrailParticles();
    }
  }

  @Override
  public void setInput(final boolean left, final boolean right, final boolean up, final boolean down) {
    // The superclass always receives all-false input; the real key state lives in the fields below
    // and is read in tick.
    super.setInput(false, false, false, false);
    this.setPaddleState(false, false);
    this.inputLeft = left;
    this.inputRight = right;
    this.inputForward = up;
    this.inputBack = down;
  }

  /**
   * Adds the stored key flags to the rider's forward value and clamps the sum, so a forward value
   * of 1 plus inputForward gives 2, clamped to 1.
   */
  private double forwardInput(final LivingEntity rider) {
    double forward = rider.zza;
    if (this.inputForward) {
      forward += 1.0D;
    }
    if (this.inputBack) {
      forward -= 1.0D;
    }
    return Math.max(-1.0D, Math.min(1.0D, forward));
  }

  private double strafeInput(final LivingEntity rider) {
    double strafe = rider.xxa;
    if (this.inputRight) {
      strafe += 1.0D;
    }
    if (this.inputLeft) {
      strafe -= 1.0D;
    }
    return Math.max(-1.0D, Math.min(1.0D, strafe));
  }

  /**
   * Forward follows the full 3D look vector, so pitch makes the cloud climb or dive. Strafe
   * follows a horizontal right vector scaled to 0.72. When forward and strafe cancel out, the
   * previous smoothed direction is kept.
   */
  private Vec3 desiredFlightDirection(final LivingEntity rider, final double forward, final double strafe) {
    final Vec3 look = rider.getLookAngle();
    Vec3 forwardDirection = look.lengthSqr() < 0.0001D
        ? Vec3.directionFromRotation(rider.getXRot(), rider.getYRot())
        : look.normalize();
    Vec3 flatForward = new Vec3(forwardDirection.x, 0.0D, forwardDirection.z);
    // Looking straight up or down leaves no horizontal component, so the yaw alone supplies the
    // flat forward direction.
    if (flatForward.lengthSqr() < 0.0001D) {
      flatForward = Vec3.directionFromRotation(0.0F, rider.getYRot());
    } else {
      flatForward = flatForward.normalize();
    }
    // Rotates the flat forward vector a quarter turn in the horizontal plane: (0, 0, 1) becomes
    // (-1, 0, 0).
    final Vec3 right = new Vec3(-flatForward.z, 0.0D, flatForward.x);
    final Vec3 direction = forwardDirection.scale(forward).add(right.scale(strafe * 0.72D));
    if (direction.lengthSqr() < 0.0001D) {
      return new Vec3(this.smoothedDirectionX, this.smoothedDirectionY, this.smoothedDirectionZ);
    }
    return direction.normalize();
  }

  private Vec3 smoothedFlightDirection(final Vec3 desiredDirection) {
    if (!this.hasSmoothedDirection) {
      this.smoothedDirectionX = desiredDirection.x;
      this.smoothedDirectionY = desiredDirection.y;
      this.smoothedDirectionZ = desiredDirection.z;
      this.hasSmoothedDirection = true;
      return desiredDirection;
    }

    final double x = lerp(this.smoothedDirectionX, desiredDirection.x, DIRECTION_LERP);
    final double y = lerp(this.smoothedDirectionY, desiredDirection.y, DIRECTION_LERP);
    final double z = lerp(this.smoothedDirectionZ, desiredDirection.z, DIRECTION_LERP);
    // Turning from (0, 0, 1) toward (1, 0, 0) blends to (0.28, 0, 0.72), with a length of about
    // 0.772, which normalizes to about (0.363, 0, 0.932).
    final double length = Math.sqrt(x * x + y * y + z * z);
    // Opposite directions blend to 1 - 2 * 0.28 = 0.44 of the old one and would never turn, so for
    // near-opposite ones the desired direction is taken directly.
    if (length < 0.5D) {
      this.smoothedDirectionX = desiredDirection.x;
      this.smoothedDirectionY = desiredDirection.y;
      this.smoothedDirectionZ = desiredDirection.z;
      return desiredDirection;
    }

    this.smoothedDirectionX = x / length;
    this.smoothedDirectionY = y / length;
    this.smoothedDirectionZ = z / length;
    return new Vec3(this.smoothedDirectionX, this.smoothedDirectionY, this.smoothedDirectionZ);
  }

  private static double lerp(final double start, final double end, final double amount) {
    return start + (end - start) * amount;
  }

  private void spawnTrailParticles() {
    final Vec3 movement = this.getDeltaMovement();
    final double speed = movement.length();
    if (speed < MIN_FLIGHT_SPEED) {
      return;
    }

    final Vec3 direction = movement.normalize();
    // Faster flight gets a denser trail.
    final int count = speed > 0.75D ? 5 : 3;
    for (int i = 0; i < count; i++) {
      final double side = (this.random.nextDouble() - 0.5D) * 0.32D;
      final double back = 0.22D + this.random.nextDouble() * 0.35D;
      // Each particle lands 0.22 to 0.57 behind the motion and up to 0.16 to either side, with the
      // sideways offset perpendicular to the direction in the horizontal plane.
      final double x = this.getX() - direction.x * back - direction.z * side;
      final double y = this.getY() + 0.24D - direction.y * back + this.random.nextDouble() * 0.12D;
      final double z = this.getZ() - direction.z * back + direction.x * side;
      // Particles drift backward at 2.5% of the direction and rise slightly, by 0.006 to 0.018.
      this.level().addParticle(
          ParticleTypes.CLOUD,
          x,
          y,
          z,
          -direction.x * 0.025D,
          -direction.y * 0.025D + 0.006D + this.random.nextDouble() * 0.012D,
          -direction.z * 0.025D);
    }
  }

  protected SoundEvent getPaddleSound() {
    return null;
  }

  protected double getDefaultGravity() {
    return 0.0D;
  }

  protected int getMaxPassengers() {
    return 1;
  }

  protected double rideHeight(final EntityDimensions dimensions) {
    return 0.5D;
  }

  protected Vec3 getPassengerAttachmentPoint(final Entity passenger, final EntityDimensions dimensions, final float scale) {
    return new Vec3(0.0D, 0.5D, 0.0D);
  }

  /**
   * A passenger is accepted only while the cloud is empty, which matches the maximum of one
   * passenger.
   */
  protected boolean canAddPassenger(final Entity passenger) {
    return this.getPassengers().isEmpty();
  }
}
