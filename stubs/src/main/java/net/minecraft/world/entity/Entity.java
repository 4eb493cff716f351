// Stand-in for Minecraft: anything that lives in a level: position, motion, rotation, box, passengers,
// synced data, portal travel, saving; move() collides with blocks and runs their landing, stepping and
// inside hooks.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Ticks an entity waits after a portal trip before another portal takes it. */
    public static final int PORTAL_COOLDOWN = 300;

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private EntityDimensions dimensions;
    private AABB bb;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public double fallDistance;
    private boolean noGravity;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    public int tickCount;
    public boolean hurtMarked;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private boolean silent;
    private boolean shiftKeyDown;
    private Component customName;
    private boolean customNameVisible;
    private Portal portal;
    private BlockPos portalEntrancePos;
    private boolean insidePortalThisTick;
    private int portalTime;
    private int portalCooldown;
    private final Set<ServerPlayer> seenBy = new LinkedHashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0D, 0.0D, 0.0D);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // Position, rotation and box

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Places the entity and sets its rotations, as when it is spawned. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Mth.clamp(xRot, -90.0F, 90.0F);
    }

    public void setYHeadRot(float yHeadRot) {
    }

    /**
     * Gives the body yaw here, while Minecraft's base Entity returns 0 and only living entities
     * track a head yaw.
     */
    public float getYHeadRot() {
        return yRot;
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(getXRot(), getYHeadRot());
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public Vec3 getEyePosition() {
        return position.add(0.0D, getEyeHeight(), 0.0D);
    }

    public Pose getPose() {
        // Always STANDING here; Minecraft reads the pose from the entity's synced data, so
        // crouching or sleeping changes it.
        return Pose.STANDING;
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return type.getDimensions();
    }

    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    /** Reads the dimensions again, so a size that depends on state takes effect. */
    public void refreshDimensions() {
        this.dimensions = getDimensions(getPose());
        this.bb = dimensions.makeBoundingBox(position.x, position.y, position.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x;
        double dy = position.y - y;
        double dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position);
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // Motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0D;
    }

    public double getGravity() {
        return isNoGravity() ? 0.0D : getDefaultGravity();
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0D;
    }

    /** Hurts the entity for a fall; only living entities take fall damage. */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // Minecraft's base version also passes the fall on to passengers before returning false;
        // this stub ignores all its arguments.
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSteppingCarefully() {
        return isShiftKeyDown();
    }

    public boolean isInWater() {
        // Checks only the fluid in the block at the feet, on every call; Minecraft returns a flag
        // that its fluid update sets once per tick from the whole box.
        return level.getBlockState(blockPosition()).getFluidState() == net.minecraft.world.level.material.FluidState.WATER;
    }

    /**
     * Moves by the motion, stopping at blocks with collision. On landing the block below gets fallOn
     * and updateEntityMovementAfterFallOn, while on the ground stepOn, and every block the box is in
     * afterwards gets entityInside.
     */
    public void move(Vec3 motion) {
        // Clips Y, then X, then Z, in that fixed order and with no stepping up; Minecraft moves
        // the larger horizontal axis first and lets an entity climb a low block by its step
        // height.
        AABB box = getBoundingBox();
        List<AABB> obstacles = level.getBlockCollisions(box.expandTowards(motion));
        double dy = motion.y;
        for (AABB obstacle : obstacles) {
            dy = clip(obstacle, box, dy, Direction.Axis.Y);
        }
        box = box.move(0.0D, dy, 0.0D);
        double dx = motion.x;
        for (AABB obstacle : obstacles) {
            dx = clip(obstacle, box, dx, Direction.Axis.X);
        }
        box = box.move(dx, 0.0D, 0.0D);
        double dz = motion.z;
        for (AABB obstacle : obstacles) {
            dz = clip(obstacle, box, dz, Direction.Axis.Z);
        }
        setPos(position.x + dx, position.y + dy, position.z + dz);

        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        onGround = verticalCollision && motion.y < 0.0D;
        deltaMovement = new Vec3(dx != motion.x ? 0.0D : deltaMovement.x, deltaMovement.y, dz != motion.z ? 0.0D : deltaMovement.z);

        BlockPos below = BlockPos.containing(position.x, position.y - 0.2D, position.z);
        BlockState belowState = level.getBlockState(below);
        if (onGround) {
            if (fallDistance > 0.0D) {
                belowState.getBlock().fallOn(level, belowState, below, this, fallDistance);
            }
            resetFallDistance();
            belowState.getBlock().updateEntityMovementAfterFallOn(level, this);
            belowState.getBlock().stepOn(level, below, belowState, this);
        } else if (verticalCollision) {
            deltaMovement = new Vec3(deltaMovement.x, 0.0D, deltaMovement.z);
        } else if (dy < 0.0D) {
            fallDistance -= dy;
        }
        checkInsideBlocks();
    }

    /** How far the box may move along the axis before it meets the obstacle. */
    private static double clip(AABB obstacle, AABB box, double distance, Direction.Axis axis) {
        for (Direction.Axis other : Direction.Axis.values()) {
            if (other != axis && (box.max(other) <= obstacle.min(other) || box.min(other) >= obstacle.max(other))) {
                return distance;
            }
        }
        if (distance > 0.0D && box.max(axis) <= obstacle.min(axis)) {
            return Math.min(distance, obstacle.min(axis) - box.max(axis));
        }
        if (distance < 0.0D && box.min(axis) >= obstacle.max(axis)) {
            return Math.max(distance, obstacle.max(axis) - box.min(axis));
        }
        return distance;
    }

    protected void checkInsideBlocks() {
        AABB box = getBoundingBox().inflate(-1.0E-4D);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (isRemoved()) {
                return;
            }
            BlockPos at = pos.immutable();
            level.getBlockState(at).entityInside(level, at, this);
        }
    }

    // Ticking

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        handlePortal();
    }

    /** A passenger follows its vehicle instead of moving on its own. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        // Runs baseTick, not tick, so a subclass's tick never runs while riding; Minecraft calls
        // tick here.
        baseTick();
        if (vehicle != null) {
            vehicle.positionRider(this);
        }
    }

    // Removal

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public void remove(RemovalReason reason) {
        // Minecraft also reports the removal to the level's entity callback; this stub only
        // records the first reason and unmounts.
        if (removalReason == null) {
            removalReason = reason;
            ejectPassengers();
            stopRiding();
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    // Damage

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    // Passengers

    public List<Entity> getPassengers() {
        return Collections.unmodifiableList(passengers);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /** The passenger that steers, if any. */
    public Entity getControllingPassenger() {
        return null;
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    protected int getMaxPassengers() {
        return 1;
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.size() < getMaxPassengers();
    }

    public boolean startRiding(Entity newVehicle) {
        if (newVehicle == this || vehicle != null || !newVehicle.canAddPassenger(this)) {
            return false;
        }
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        newVehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.stopRiding();
        }
    }

    protected double rideHeight(EntityDimensions dimensions) {
        return dimensions.height();
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0D, rideHeight(dimensions), 0.0D);
    }

    protected void positionRider(Entity passenger) {
        Vec3 at = getPassengerAttachmentPoint(passenger, dimensions, 1.0F);
        passenger.setPos(position.x + at.x, position.y + at.y, position.z + at.z);
    }

    // Sound, names

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) {
            level.playSound(null, position.x, position.y, position.z, sound, getSoundSource(), volume, pitch);
        }
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    // Synced data

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    // Tracking by players

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    /** The host's tracker: players within the type's tracking range see the entity. */
    public void updateSeenBy(List<ServerPlayer> players) {
        // The type's range is used as blocks and checked in three dimensions; Minecraft's tracker
        // takes it in chunks, multiplies it by 16, caps it by view distance and measures only
        // horizontally.
        double range = type.clientTrackingRange();
        for (ServerPlayer player : players) {
            boolean inRange = !isRemoved() && player != this && distanceToSqr(player) <= range * range;
            if (inRange && seenBy.add(player)) {
                startSeenByPlayer(player);
            } else if (!inRange && seenBy.remove(player)) {
                stopSeenByPlayer(player);
            }
        }
        for (ServerPlayer player : new ArrayList<>(seenBy)) {
            if (!players.contains(player)) {
                seenBy.remove(player);
                stopSeenByPlayer(player);
            }
        }
    }

    // Portals

    /** Called by a portal block each tick the entity is inside it. */
    public void setAsInsidePortal(Portal portal, BlockPos pos) {
        if (portalCooldown > 0) {
            portalCooldown = PORTAL_COOLDOWN;
            return;
        }
        if (this.portal != portal) {
            this.portal = portal;
            this.portalTime = 0;
        }
        this.portalEntrancePos = pos.immutable();
        this.insidePortalThisTick = true;
    }

    private void handlePortal() {
        if (portalCooldown > 0) {
            portalCooldown--;
        }
        if (portal == null) {
            return;
        }
        // Stepping out clears the timer at once here; Minecraft lets it decay gradually while
        // outside, so a short exit keeps some progress.
        if (!insidePortalThisTick) {
            portal = null;
            portalTime = 0;
            return;
        }
        insidePortalThisTick = false;
        if (level instanceof ServerLevel serverLevel && ++portalTime >= portal.getPortalTransitionTime(serverLevel, this)) {
            TeleportTransition transition = portal.getPortalDestination(serverLevel, this, portalEntrancePos);
            portal = null;
            portalTime = 0;
            if (transition != null) {
                teleport(transition);
                portalCooldown = PORTAL_COOLDOWN;
            }
        }
    }

    /** Moves the entity to the transition's level and place. */
    public Entity teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        // Keeps this same object in the new level; Minecraft copies a non-player into a fresh
        // entity there, removes the old one as CHANGED_DIMENSION and returns the copy.
        if (target != level) {
            stopRiding();
            ejectPassengers();
            level.removeEntity(this);
            this.level = target;
            placeAfterTeleport(transition);
            target.addFreshEntity(this);
        } else {
            placeAfterTeleport(transition);
        }
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    private void placeAfterTeleport(TeleportTransition transition) {
        Vec3 to = transition.position();
        snapTo(to.x, to.y, to.z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        resetFallDistance();
    }

    // Saving

    public void saveWithoutId(ValueOutput output) {
        // Key names and layout differ from Minecraft's, which saves Pos, Motion and Rotation as
        // lists and the UUID as an int array.
        output.putString("UUID", uuid.toString());
        output.putDouble("X", position.x);
        output.putDouble("Y", position.y);
        output.putDouble("Z", position.z);
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("YRot", yRot);
        output.putFloat("XRot", xRot);
        output.putBoolean("NoGravity", noGravity);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        uuid = UUID.fromString(input.getStringOr("UUID", uuid.toString()));
        snapTo(input.getDoubleOr("X", 0.0D), input.getDoubleOr("Y", 0.0D), input.getDoubleOr("Z", 0.0D),
                input.getFloatOr("YRot", 0.0F), input.getFloatOr("XRot", 0.0F));
        setDeltaMovement(input.getDoubleOr("MotionX", 0.0D), input.getDoubleOr("MotionY", 0.0D), input.getDoubleOr("MotionZ", 0.0D));
        noGravity = input.getBooleanOr("NoGravity", false);
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + type + " in " + level.dimension().identifier() + " at " + position + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        CHANGED_DIMENSION
    }
}
