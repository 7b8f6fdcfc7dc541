/**
 * Runs a boss car through a numbered state machine, advanced once per frame by update and drawn by
 * draw: 0 is the intro, 1, 2 and 4 patrol between minX and maxX, and 3 hands the car's position
 * to the BossArm in arm. Contacts with an attacking player cost the boss one hit, and other ones
 * hurt the player. At one hit left the arm or patrol mode changes. At zero hits the car breaks
 * into a bouncing body with two pods and an Explosion (state 5). When that explosion ends, an
 * escape sequence runs (state 6) and finally adds a CageGimmick and locks the camera.
 */
public final class BossCar extends Actor {
	public int maxX, minX;
	public int moveSpeed = -240;
	/**
	 * Loaded once by the first constructor and shared by every instance until
	 * clearStaticAnimations nulls them.
	 */
	public static AnimationSet carAnim, eggAnim, bodyAnim, podBoatAnim, podFaceAnim;
	public AnimationPlayer carAnimator, eggAnimator, bodyAnimator, boatAnimator, faceAnimator;
	/**
	 * Counts down on each collision with an attacking player; the value 1 switches attack mode and 0 triggers the
	 * break-up in update.
	 */
	public int hitsLeft = 8;
	/**
	 * The arm is always driven at posY minus this value, and in state 3 the car is placed this
	 * far below the arm's returned point.
	 */
	public int hoverHeight = 2112;
	public int state;
	/**
	 * hitFlash is 2 after the boss takes a hit, which blocks further hits, and 1 after the player
	 * is hurt; update clears it, and hurtState, once their frame counter has reached 8, so
	 * each lasts nine updates.
	 */
	public int hitFlash, hurtState, hitFrame, hurtFrame;
	public BossArm arm;
	public int[] returnedPosition = new int[2];
	public int launchSpeed = 320;
	public int dropOffset = 1152;
	public Explosion explosion;
	public boolean brokenUp;
	public int bodyVelX = 0;
	public int bodyVelY = 0;
	public int dropPhase;
	public int leftX, rightX, podY, podStep, podVelY;
	public int escapeTimer;
	public int escapeDelay = 10;
	public int escapeSpeed = 512;
	public int escapeGroundY;
	public int escapeStartX;
	public int escapeDistance = 5120;
	public int escapePhase;
	public boolean introDone = false;
	public int introTimer = 0;

	/**
	 * Only the shared sets are dropped here; per-instance animators are nulled in
	 * release.
	 */
	public static void clearStaticAnimations() {
		carAnim = null;
		eggAnim = null;
		bodyAnim = null;
		podBoatAnim = null;
		podFaceAnim = null;
	}

	public BossCar(int id, int x, int y, int w, int h, int p1, int p2) {
		super(id, x, y, w, h, p1, p2);
		posX -= anchorX * 8;
		posY -= anchorY * 8;
		maxX = 702336;
		minX = 670336;
		updateHitbox(posX >> 6, posY >> 6);
		// Each set is loaded only when still null, so later instances reuse it.
		if (carAnim == null)
			carAnim = new AnimationSet("/animation/boss1_car");
		carAnimator = carAnim.createPlayer(0, true, 0);
		if (eggAnim == null)
			eggAnim = new AnimationSet("/animation/boss1_egg");
		eggAnimator = eggAnim.createPlayer(0, true, 0);
		if (bodyAnim == null)
			bodyAnim = new AnimationSet("/animation/boss1_body");
		bodyAnimator = bodyAnim.createPlayer(2, true, 0);
		if (podBoatAnim == null)
			podBoatAnim = new AnimationSet("/animation/pod_boat");
		boatAnimator = podBoatAnim.createPlayer(0, true, 0);
		if (podFaceAnim == null)
			podFaceAnim = new AnimationSet("/animation/pod_face");
		faceAnimator = podFaceAnim.createPlayer(4, true, 0);
		// The arm is a separate sprite registered with the world, but update and draw drive and
		// draw it through this reference.
		arm = new BossArm(31, x, y, w, h, p1, p2);
		GameWorld2.addObject(arm);
		brokenUp = false;
		escapePhase = 0;
		introDone = false;
	}

	public final void onCollide(Player2 player, int side) {
		if (dead)
			return;
		if (player == GameWorld2.player)
			if (GameWorld2.player.isAttacking()) {
				// hitFlash 2 doubles as a cooldown, so while it is set, repeated attacking contacts
				// in consecutive frames take only one hit.
				if (hitsLeft > 0 && hitFlash != 2) {
					hitsLeft--;
					GameWorld2.player.bounce();
					hitFlash = 2;
					hurtState = 1;
					AudioManager.getInstance().playSe(12);
				}
			} else if (state != 5 && state != 6 && hurtState != 1) {
				if (Player2.hurtTimer == 0)
					AudioManager.getInstance().playSe(12);
				GameWorld2.player.hurt();
				hitFlash = 1;
			}
	}

	public final void update() {
		if (dead)
			return;
		int oldX = posX;
		int oldY = posY;
		int carX = posX;
		int carY = posY;
		// With one hit left, a patrolling car switches to state 4, and one whose arm is in
		// armState 3 and not extending is made to ride the arm at the faster launchSpeed.
		if (hitsLeft == 1) {
			if (state == 1)
				state = 4;
			else if (arm.armState == 3 && !arm.extending) {
				state = 3;
				launchSpeed = 914;
				arm.extending = true;
				AudioManager.getInstance().playSe(12);
				arm.speed = launchSpeed;
			} else if (arm.armState == 4 && !arm.extending) {
				state = 4;
			}
		} else if (hitsLeft == 0 && !brokenUp) {
			state = 5;
			setAnimFacing(eggAnimator, 2);
			setAnimFacing(bodyAnimator, 2);
			posY -= dropOffset;
			bodyVelY = -600;
			if (GameWorld2.player.velocityX < 0)
				bodyVelX = -150;
			else
				bodyVelX = 150;
			// The pods start 147456 to either side, and the sign of moveSpeed decides which field
			// gets the left-hand one.
			if (moveSpeed > 0) {
				leftX = posX - 147456;
				rightX = posX + 147456;
			} else {
				leftX = posX + 147456;
				rightX = posX - 147456;
			}
			podY = posY - dropOffset;
			podStep = 300;
			podVelY = -300;
			explosion = new Explosion(22, posX >> 6, posY >> 6, 0, 0, 0, 0);
			GameWorld2.addObject(explosion);
			brokenUp = true;
			AudioManager.getInstance().playSe(12);
			int camX = Game.getCamera().posX;
			int rightLimit = camX + Game.screenWidth;
			Game.setLeftLimit(camX);
			Game.setRightLimit(rightLimit);
		}
		switch (state) {
		// The camera is set once the player passes the first threshold; after the second,
		// introTimer counts 32 updates before patrol begins.
		case 0:
			if (GameWorld2.player.posX >= 678912) {
				Game.setLeftLimit(10544);
				Game.setRightLimit(10904);
			}
			if (GameWorld2.player.posX >= 686080) {
				introDone = true;
			}
			if (introDone) {
				if(introTimer < 32) {
					introTimer++;
					break;
				}
				state = 1;
			}
			break;
		case 1: // '\001'
		case 2: // '\002'
			// Timers for the hit flash and hurt look; their values pick the egg and car sequences
			// below.
			if (hitFlash != 0)
				if (hitFrame < 8)
					hitFrame++;
				else {
					hitFlash = 0;
					hitFrame = 0;
				}
			if (hurtState == 1)
				if (hurtFrame < 8)
					hurtFrame++;
				else {
					hurtState = 0;
					hurtFrame = 0;
				}
			setAnimFacing(carAnimator, hurtState);
			setAnimFacing(eggAnimator, hitFlash);
			if (state != 4)
				if (moveSpeed > 0) {
					posX += moveSpeed;
					if (posX >= maxX) {
						posX = maxX;
						moveSpeed = -moveSpeed;
					}
				} else {
					posX += moveSpeed;
					if (posX <= minX) {
						posX = minX;
						moveSpeed = -moveSpeed;
					}
				}
			else if (moveSpeed > 0) {
				if (posX >= maxX) {
					posX = maxX;
					moveSpeed = -moveSpeed;
				}
			} else if (posX <= minX) {
				posX = minX;
				moveSpeed = -moveSpeed;
			}
			// The arm follows the car but does not move it in these states.
			arm.updateArm(posX, posY - hoverHeight, state, moveSpeed);
			break;

		case 3: // '\003'
			if (hitFlash != 0)
				if (hitFrame < 8)
					hitFrame++;
				else {
					hitFlash = 0;
					hitFrame = 0;
				}
			if (hurtState == 1)
				if (hurtFrame < 8)
					hurtFrame++;
				else {
					hurtState = 0;
					hurtFrame = 0;
				}
			setAnimFacing(carAnimator, hurtState);
			setAnimFacing(eggAnimator, hitFlash);
			// The arm computes the new point and the car copies it, so position comes entirely
			// from BossArm here.
			returnedPosition = arm.updateArm(posX, posY - hoverHeight, state, moveSpeed);
			posX = returnedPosition[0];
			posY = returnedPosition[1] + hoverHeight;
			break;

		case 4: // '\004'
			if (hitFlash != 0)
				if (hitFrame < 8)
					hitFrame++;
				else {
					hitFlash = 0;
					hitFrame = 0;
				}
			if (hurtState == 1)
				if (hurtFrame < 8)
					hurtFrame++;
				else {
					hurtState = 0;
					hurtFrame = 0;
				}
			setAnimFacing(carAnimator, hurtState);
			setAnimFacing(eggAnimator, hitFlash);
			// Starts from the frame's initial position, then patrols and reverses at either bound.
			posX = carX;
			posY = carY;
			if (moveSpeed > 0) {
				posX += moveSpeed;
				if (posX >= maxX) {
					posX = maxX;
					moveSpeed = -moveSpeed;
				}
			} else {
				posX += moveSpeed;
				if (posX <= minX) {
					posX = minX;
					moveSpeed = -moveSpeed;
				}
			}
			arm.updateArm(posX, posY - hoverHeight, state, moveSpeed);
			break;

		case 5: // '\005'
			if (hitFlash != 0)
				if (hitFrame < 8)
					hitFrame++;
				else {
					hitFlash = 0;
					hitFrame = 0;
				}
			setAnimFacing(eggAnimator, hitFlash);
			// Landing snaps to the ground: the first two landings bounce at -450 then -300, and
			// from the third on dropPhase stays 2, so the body keeps snapping to the ground and
			// rests there.
			if (posY + bodyVelY >= floorYAt(posX, posY)) {
				posY = floorYAt(posX, posY);
				switch (dropPhase) {
				case 0: 
					bodyVelY = -450;
					dropPhase = 1;
					break;

				case 1: 
					bodyVelY = -300;
					dropPhase = 2;
					break;
				}
			} else {
				posX += bodyVelX;
				bodyVelY += GameWorld2.gravity;
				posY += bodyVelY;
			}
			// Pods fall at half gravity and spread by podStep each frame until the left pod's
			// ground is reached.
			if (podY - dropOffset >= floorYAt(leftX, podY)) {
				podY = floorYAt(leftX, podY) + dropOffset;
			} else {
				if (moveSpeed > 0) {
					leftX -= podStep;
					rightX += podStep;
				} else {
					leftX += podStep;
					rightX -= podStep;
				}
				podVelY += GameWorld2.gravity >> 1;
				podY += podVelY;
			}
			arm.updateArm(posX, posY, state, moveSpeed);
			explosion.setOrigin(posX, posY);
			// The escape begins when the explosion finishes; the player's input is cut and the
			// stage BGM restarts.
			if (explosion.finished) {
				state = 6;
				escapeGroundY = posY;
				escapeStartX = posX;
				GameWorld2.bossBattle = false;
				Player2.clearPlayerState();
				AudioManager.getInstance().playBgm(GameWorld.getStageBgm(), true);
			}
			break;

		case 6: // '\006'
			escapeTimer++;
			// After escapeDelay updates the pod rises 512 per update; starting from ground G, ten
			// rises reach G - 5120, where it is clamped and phase 1 starts.
			if (escapeTimer >= escapeDelay && posY > escapeGroundY - escapeDistance)
				posY -= escapeSpeed;
			if (posY <= escapeGroundY - escapeDistance && escapePhase == 0) {
				posY = escapeGroundY - escapeDistance;
				faceAnimator.setSequence(0);
				boatAnimator.setSequence(1);
				boatAnimator.loop = false;
				escapePhase = 1;
			}
			// Phases wait on the non-looping boat sequence: it plays, replays mirrored, then loops
			// while the pod moves right.
			if (escapePhase == 1 && boatAnimator.finished) {
				faceAnimator.setSequence(0);
				faceAnimator.setTransform(2);
				faceAnimator.loop = true;
				boatAnimator.setSequence(1);
				boatAnimator.setTransform(2);
				boatAnimator.loop = false;
				escapePhase = 2;
			}
			if (escapePhase == 2 && boatAnimator.finished) {
				boatAnimator.setSequence(0);
				boatAnimator.setTransform(2);
				boatAnimator.loop = true;
				escapePhase = 3;
			}
			if (escapePhase == 3 || escapePhase == 4)
				posX += escapeSpeed;
			// Once the pod is more than escapeDistance right of where it started, the cage is
			// placed at the camera's horizontal centre, and phase 4 keeps the pod moving without
			// adding another.
			if (posX - escapeStartX > escapeDistance && escapePhase == 3) {
				GameWorld2.addObject(
						new CageGimmick((Game.getCamera().posX + (Game.screenWidth >> 1)) << 6, Game.getCamera().posY << 6));
				Game.setCameraLocked(true);
				escapePhase = 4;
			}
			break;
		}
		// Runs after every state so bounds follow whatever movement the state made this frame.
		trackMove(oldX, oldY, posX, posY);
	}

	public final void draw(Painter g) {
		if (dead)
			return;
		// The car and egg are drawn below state 5; state 5 draws the body, the two pods until the
		// second bounce, and the egg; state 6 draws only boat and face.
		if (state < 5) {
			drawAnimation(g, carAnimator);
			GameWorld2.drawAnimation(g, eggAnimator, posX, posY - 3008);
		} else if (state == 5) {
			setAnimFacing(bodyAnimator, 2);
			drawAnimation(g, bodyAnimator);
			if (dropPhase < 2) {
				setAnimFacing(bodyAnimator, 0);
				GameWorld2.drawAnimation(g, bodyAnimator, leftX, podY);
				setAnimFacing(bodyAnimator, 1);
				GameWorld2.drawAnimation(g, bodyAnimator, rightX, podY);
			}
			GameWorld2.drawAnimation(g, eggAnimator, posX, posY - 2496);
		} else if (state == 6) {
			GameWorld2.drawAnimation(g, boatAnimator, posX, posY - 960);
			GameWorld2.drawAnimation(g, faceAnimator, posX, posY - 2624);
		}
		arm.drawArm(g);
		if (explosion != null)
			explosion.draw(g);
		drawOverlay(g);
	}

	public final void updateHitbox(int x, int y) {
		// The box spans 2304 to either side of x and 3072 upward from y, in the units update
		// passes after shifting right by 6.
		hitbox.setPositionAndSize(x - 2304, y - 3072, 4608, 3072);
	}

	// Sets the sequence and mirrors it according to the movement direction
	private void setAnimFacing(AnimationPlayer animator, int sequence) {
		// Positive moveSpeed gives transform 2 and any other speed gives 0, and looping is always
		// switched back on.
		if (moveSpeed > 0) {
			animator.setSequence(sequence);
			animator.setTransform(2);
			animator.loop = true;
		} else {
			animator.setSequence(sequence);
			animator.setTransform(0);
			animator.loop = true;
		}
	}

	public final void release() {
		carAnimator = null;
		eggAnimator = null;
		bodyAnimator = null;
		boatAnimator = null;
		faceAnimator = null;
		super.release();
	}

}
